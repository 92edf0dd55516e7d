/*
 * Holds one arena subject; writeToParcel writes id, name and icon in that order, and the private
 * Parcel constructor reads them back in the same order, so the two must change together.
 */
package com.talmetra.arena.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subject of the arena: its id (1..13, 10 the poems), the name shown and the icon drawable.
 * Parcelable, as it is handed on in Bundles.
 */
public class ItemModel implements Parcelable {

    private int subjectID;
    private String subjectName;
    private int icon;

    /**
     * Lets callers build an item and fill it through the setters.
     */
    public ItemModel() {
    }

    private ItemModel(Parcel in) {
        subjectID = in.readInt();
        subjectName = in.readString();
        icon = in.readInt();
    }

    public int getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subjectID);
        dest.writeString(subjectName);
        dest.writeInt(icon);
    }

    /**
     * Parcel finds the factory through this public static field named CREATOR when it rebuilds an
     * item.
     */
    public static final Creator<ItemModel> CREATOR = new Creator<ItemModel>() {
        @Override
        public ItemModel createFromParcel(Parcel in) {
            return new ItemModel(in);
        }

        @Override
        public ItemModel[] newArray(int size) {
            return new ItemModel[size];
        }
    };
}
