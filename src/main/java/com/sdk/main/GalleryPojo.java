/*
 * Parcelable holder for one gallery item: a file path, a position, a favourite flag and a
 * highlight flag. Only the path, position and favourite flag are written to a Parcel and read
 * back, in that order. An item rebuilt from a Parcel therefore always has isHighlighted false.
 */
package com.sdk.main;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryPojo implements Parcelable {
    private String filePath = null;
    private int position = 0;
    private boolean isFavoritesOrNot = false;
    private boolean isHighlighted = false;

    public GalleryPojo() {

    }

    // The given position is ignored; such entries always start at position 0.
    public GalleryPojo(int position, String filePath) {
        this.position = 0;
        // Entries built this way are always marked as favourites.
        this.isFavoritesOrNot = true;
        this.filePath = filePath;
        isHighlighted = false;
    }

    /**
     * favoriteFlag becomes the favourite flag.
     */
    public GalleryPojo(int position, String filePath, boolean favoriteFlag) {
        this.position = position;
        this.isFavoritesOrNot = favoriteFlag;
        this.filePath = filePath;
        isHighlighted = false;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, and changing one side
     * without the other misreads the data. The flag travels as a byte, and any nonzero value is
     * read as true.
     */
    protected GalleryPojo(Parcel in) {
        filePath = in.readString();
        position = in.readInt();
        isFavoritesOrNot = in.readByte() != 0;
    }

    public static final Creator<GalleryPojo> CREATOR = new Creator<GalleryPojo>() {
        @Override
        public GalleryPojo createFromParcel(Parcel in) {
            return new GalleryPojo(in);
        }

        @Override
        public GalleryPojo[] newArray(int size) {
            return new GalleryPojo[size];
        }
    };

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeInt(position);
        dest.writeByte((byte) (isFavoritesOrNot ? 1 : 0));
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isFavoritesOrNot() {
        return isFavoritesOrNot;
    }

    public void setFavoritesOrNot(boolean isFavoritesOrNot) {
        this.isFavoritesOrNot = isFavoritesOrNot;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
