/*
 * Holds one collection or product and passes it between Android components as a Parcelable. The
 * same type fits both server answers: in the bind check the outer object carries the code and the
 * checked item sits one level down in info, while in the query the object carries its own code and
 * fields. Writing and reading a parcel walk the fields in one fixed order, and info is parcelled
 * recursively as the same type.
 */
package com.alvalin.vctb.network.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A collection or a product as the server describes it. The bind check answers {code, info}, with
 * the checked item in info; the query answers the item itself with its code.
 */
public class CollectionOrProduct implements Product, Parcelable {
    private int code;
    /**
     * Of this same type, so writeParcelable and readParcelable nest it; a null info is written as
     * null and read back as null.
     */
    private CollectionOrProduct info;
    private String vid;
    private int collectionLevel;
    private String collectionLevelString;
    private String collectionName;
    private String skuName;
    private boolean isCollection;

    public CollectionOrProduct() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field on
     * one side only shifts every later value, for example a name would be read into the level
     * field.
     */
    protected CollectionOrProduct(Parcel in) {
        code = in.readInt();
        info = in.readParcelable(CollectionOrProduct.class.getClassLoader());
        vid = in.readString();
        collectionLevel = in.readInt();
        collectionLevelString = in.readString();
        collectionName = in.readString();
        skuName = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isCollection = in.readByte() != 0;
    }

    public static final Creator<CollectionOrProduct> CREATOR = new Creator<CollectionOrProduct>() {
        @Override
        public CollectionOrProduct createFromParcel(Parcel in) {
            return new CollectionOrProduct(in);
        }

        @Override
        public CollectionOrProduct[] newArray(int size) {
            return new CollectionOrProduct[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        // The same flags are passed down so the nested info is written the same way as its parent.
        dest.writeParcelable(info, flags);
        dest.writeString(vid);
        dest.writeInt(collectionLevel);
        dest.writeString(collectionLevelString);
        dest.writeString(collectionName);
        dest.writeString(skuName);
        dest.writeByte((byte) (isCollection ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public CollectionOrProduct getInfo() {
        return info;
    }

    @Override
    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getCollectionLevel() {
        return collectionLevel;
    }

    public String getCollectionLevelString() {
        return collectionLevelString;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getSkuName() {
        return skuName;
    }

    public boolean isCollection() {
        return isCollection;
    }
}
