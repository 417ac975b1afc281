/*
 * Holds one album entry for display: its name, a thumbnail string, an item count, and flags for
 * whether it is checked and whether its checkbox shows. The fields are reached only through plain
 * getters and setters.
 */
package com.sdk.pojo;

public class ModelForAlbum {
    private String albumNames;
    private String albumThumbnail;
    /**
     * Both flags start false, and no constructor sets them.
     */
    private boolean checkedFlag, checkboxVisibility;
    private int albumCountSize;

    /**
     * Leaves albumCountSize at 0, so callers that need the count use the other constructor or
     * setAlbumCountSize.
     */
    public ModelForAlbum(String albumNames, String albumThumbnail) {
        this.albumNames = albumNames;
        this.albumThumbnail = albumThumbnail;
    }

    public ModelForAlbum(String albumNames, String albumThumbnail, int albumCountSize) {
        this.albumNames = albumNames;
        this.albumThumbnail = albumThumbnail;
        this.albumCountSize = albumCountSize;
    }

    public String getAlbumNames() {
        return albumNames;
    }

    public void setAlbumNames(String albumNames) {
        this.albumNames = albumNames;
    }

    public String getAlbumThumbnail() {
        return albumThumbnail;
    }

    public void setAlbumThumbnail(String albumThumbnail) {
        this.albumThumbnail = albumThumbnail;
    }

    public void setAlbumCountSize(int albumCountSize) {
        this.albumCountSize = albumCountSize;
    }

    public int getAlbumCountSize() {
        return albumCountSize;
    }

    public boolean isCheckboxVisibility() {
        return checkboxVisibility;
    }

    public void setCheckboxVisibility(boolean checkboxVisibility) {
        this.checkboxVisibility = checkboxVisibility;
    }

    public boolean isCheckedFlag() {
        return checkedFlag;
    }

    public void setCheckedFlag(boolean checkedFlag) {
        this.checkedFlag = checkedFlag;
    }
}
