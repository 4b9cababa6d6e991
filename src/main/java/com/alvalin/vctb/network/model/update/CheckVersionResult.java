package com.alvalin.vctb.network.model.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of the version check; handed to the update dialog in a Bundle.
 */
public class CheckVersionResult implements Parcelable {

    public CheckVersionResult() {
    }

    protected CheckVersionResult(Parcel in) {
    }

    public static final Creator<CheckVersionResult> CREATOR = new Creator<CheckVersionResult>() {
        @Override
        public CheckVersionResult createFromParcel(Parcel in) {
            return new CheckVersionResult(in);
        }

        @Override
        public CheckVersionResult[] newArray(int size) {
            return new CheckVersionResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
