/*
 * Holds one gallery item: a file path, its position, and flags for favourite, selection, checkbox
 * display and highlighting. It is Parcelable, but writeToParcel and the Parcel constructor carry
 * only the path, position and favourite flag. As a result, mPosition, checkedFlag,
 * checkboxVisibility and isHighlighted come back as 0 or false after passing through a Parcel.
 */
package com.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryPojos implements Parcelable {
    private String mFilePath = null;
    /**
     * This is separate from position below, and only position is written to a Parcel.
     */
    private int mPosition = 0;
    private int position = 0;
    /**
     * All three start false, and the constructors set only the favourite flag.
     */
    private boolean checkedFlag, isFavoritesOrNot, checkboxVisibility;
    private boolean isHighlighted=false;

    public GalleryPojos(int position, String filePath) {
        // Used for favourite lists, so the item is always marked favourite.
        this.position = position;
        this.isFavoritesOrNot = true;
        this.mFilePath = filePath;
    }

    public GalleryPojos(int position, String filePath, boolean favoriteFlag) {
        this.position = position;
        this.isFavoritesOrNot = favoriteFlag;
        this.mFilePath = filePath;
    }

    /**
     * Leaves the path null and every flag false.
     */
    public GalleryPojos() {
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCheckedFlag() {
        return checkedFlag;
    }

    public void setCheckedFlag(boolean checkedFlag) {
        this.checkedFlag = checkedFlag;
    }

    public boolean isFavoritesOrNot() {
        return isFavoritesOrNot;
    }

    public void setFavoritesOrNot(boolean favoritesOrNot) {
        isFavoritesOrNot = favoritesOrNot;
    }

    public boolean isCheckboxVisibility() {
        return checkboxVisibility;
    }

    public void setCheckboxVisibility(boolean checkboxVisibility) {
        this.checkboxVisibility = checkboxVisibility;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. The favourite
        // flag travels as a single byte, 1 or 0.
        dest.writeString(mFilePath);
        dest.writeInt(position);
        dest.writeByte((byte) (isFavoritesOrNot ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR field to rebuild items from a Parcel.
     */
    public static Parcelable.Creator<GalleryPojos> CREATOR = new Parcelable.Creator<GalleryPojos>() {
        @Override
        public GalleryPojos createFromParcel(Parcel sourceIn) {
            return new GalleryPojos(sourceIn);
        }

        @Override
        public GalleryPojos[] newArray(int size) {
            return new GalleryPojos[size];
        }
    };

    /**
     * Reads the path, position and favourite byte in the order writeToParcel wrote them; any
     * non-zero byte counts as favourite.
     */
    public GalleryPojos(Parcel sourceIn) {
        this.mFilePath = sourceIn.readString();
        this.position = sourceIn.readInt();
        this.isFavoritesOrNot = sourceIn.readByte() != 0;
    }
}
