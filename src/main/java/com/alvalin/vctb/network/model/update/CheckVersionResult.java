/*
 * Maps the version check answer. It implements Parcelable so the whole result can be placed in a
 * Bundle and rebuilt intact in the update dialog.
 */
package com.alvalin.vctb.network.model.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of the version check; handed to the update dialog in a Bundle.
 */
public class CheckVersionResult implements Parcelable {
    private boolean hasUpdate;
    private boolean mustUpdate;
    private String versionName;
    private String description;
    private String downloadUrl;
    private String md5;

    /**
     * Gives Gson a no-argument constructor to use when it maps the answer.
     */
    public CheckVersionResult() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two flag bytes, then four
     * strings. Both methods must change together.
     */
    protected CheckVersionResult(Parcel in) {
        // A non-zero byte means true; writeToParcel writes 1 for true and 0 for false.
        hasUpdate = in.readByte() != 0;
        mustUpdate = in.readByte() != 0;
        versionName = in.readString();
        description = in.readString();
        downloadUrl = in.readString();
        md5 = in.readString();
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

    /**
     * Null strings survive the round trip, because writeString and readString both carry null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasUpdate ? 1 : 0));
        dest.writeByte((byte) (mustUpdate ? 1 : 0));
        dest.writeString(versionName);
        dest.writeString(description);
        dest.writeString(downloadUrl);
        dest.writeString(md5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public boolean isMustUpdate() {
        // A true value marks an update the user is expected to install, as opposed to an optional
        // one.
        return mustUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        // Returns the checksum the answer gives for the file at downloadUrl.
        return md5;
    }
}
