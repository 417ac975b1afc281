/*
 * Room entity for the favourite_list table: each row holds an auto-assigned id, a nullable name
 * text and a non-null integer position.
 */
package com.sdk.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "favourite_list")
public class TableFavorites {

    /**
     * An id of 0 on insert lets Room assign the next key.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String favNames;


    private int pos;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFavNames() {
        return this.favNames;
    }

    public void setFavNames(String favNames) {
        this.favNames = favNames;
    }

    public int getPos() {
        return this.pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }


}
