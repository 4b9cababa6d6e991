/*
 * Carries one business unit as an id and a name, parcelled in that order. toString returns the
 * name, which is the text an ArrayAdapter shows for each entry.
 */
package com.alvalin.vctb.network.model.bu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A business unit of the workspace; the spinner shows its name.
 */
public class BuResponse implements Parcelable {
    private String id;
    private String name;

    /**
     * Must read in the order writeToParcel writes: id first, then name, or the two values swap.
     */
    protected BuResponse(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<BuResponse> CREATOR = new Creator<BuResponse>() {
        @Override
        public BuResponse createFromParcel(Parcel in) {
            return new BuResponse(in);
        }

        @Override
        public BuResponse[] newArray(int size) {
            return new BuResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returns null when the unit has no name, so the adapter row shows the text "null".
        return name;
    }
}
