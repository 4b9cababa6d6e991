/*
 * Base for the view-binding callback that NiceDialog parcels into its saved state. Subclasses
 * implement convert to fill the dialog's views. writeToParcel writes nothing and CREATOR always
 * builds a new anonymous instance whose convert is empty, so restoring from a parcel yields that
 * empty callback rather than the subclass that was saved.
 */
package com.alvalin.vctb.view.dialog.dialogfragment;

import android.os.Parcel;
import android.os.Parcelable;

public abstract  class ViewConvertListener implements Parcelable {

    /**
     * Receives the dialog's ViewHolder and the dialog itself, so views can be set up and the
     * dialog closed from inside.
     */
    protected abstract void convert(ViewHolder holder, BaseDialog dialog);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public ViewConvertListener() {
    }

    protected ViewConvertListener(Parcel in) {

    }

    public static final Parcelable.Creator<ViewConvertListener> CREATOR = new Parcelable
            .Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        public ViewConvertListener parseParcel(Parcel source) {
            return new ViewConvertListener(source) {
                @Override
                protected void convert(ViewHolder holder, BaseDialog dialog) {
                }
            };
        }

        @Override
        public ViewConvertListener[] newArray(int size) {
            return newArrayOf(size);
        }

        public ViewConvertListener[] newArrayOf(int size) {
            return new ViewConvertListener[size];
        }
    };
}
