/*
 * Wraps the server's project list. Each ListBean can be passed between screens as a Parcelable,
 * and its toString gives the text an adapter shows.
 */
package com.alvalin.vctb.network.model.project;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The projects of a BU.
 */
public class ProjectResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One project; the spinner shows its name. A stopped project cannot be opened.
     */
    public static class ListBean implements Parcelable {
        private String id;
        private String name;
        private String projectUUID;
        private boolean projectStop;

        /**
         * Reads the fields in the same order writeToParcel writes them. Changing either order
         * without the other would swap id, name and UUID.
         */
        protected ListBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            projectUUID = in.readString();
            // Parcel has no boolean field here, so the flag travels as one byte: 1 for stopped, 0
            // for running, and any non-zero byte reads as true.
            projectStop = in.readByte() != 0;
        }

        /**
         * Android uses this static CREATOR to rebuild a ListBean, or an array of them, from a
         * Parcel.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(projectUUID);
            dest.writeByte((byte) (projectStop ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds no file descriptors.
            return 0;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProjectUUID() {
            return projectUUID;
        }

        public boolean isProjectStop() {
            return projectStop;
        }

        @Override
        public String toString() {
            // An ArrayAdapter shows this text in the spinner, so a project with a null name
            // displays as "null".
            return name;
        }
    }
}
