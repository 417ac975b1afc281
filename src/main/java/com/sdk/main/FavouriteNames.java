/*
 * Room entity for the favourite_list table: one row per favourite name, with a pos value that
 * getFav sorts on.
 */
package com.sdk.main;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "favourite_list")
public class FavouriteNames {

    /**
     * Room fills this id on insert, so new rows can leave it at zero.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFavNames() {
        return favNames;
    }

    public void setFavNames(String favNames) {
        this.favNames = favNames;
    }

    private String favNames;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Sort key: favourites come back from getFav in ascending pos order.
     */
    private int pos;
}
