/*
 * Opens bilmeceler.sqlite at version 1 through SQLiteAssetHelper, which ships the prebuilt
 * database inside the app's assets.
 */
package com.evnera.bilmecelervecevaplari.dbworks;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "bilmeceler.sqlite";
    private static final int DATABASE_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
