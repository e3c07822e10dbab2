/*
 * Provides one shared access point to the riddle table. getInstance creates the single instance,
 * open() must run before any query or update so that database is set, and close() releases it. The
 * list and count methods pass SQL to rawQuery, walk the cursor row by row into BilmeceObj objects
 * or an int, and close the cursor. favori_ekle reads the fav column for an id and then either sets
 * it to 1 itself or calls favori_sil to set it to 0, returning a status code.
 */
package com.evnera.bilmecelervecevaplari.dbworks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnera.bilmecelervecevaplari.BilmeceObj;

import java.util.ArrayList;

public class DatabaseAccess {
    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;
    /**
     * Only the first getInstance call builds the object, so the Context passed on later calls is
     * ignored.
     */
    private static DatabaseAccess instance;
    private static final String TABLE_NAME = "calmaococugu";
    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        // A writable handle is needed because favori_ekle and favori_sil both update rows through
        // this same field.
        this.database = this.openHelper.getWritableDatabase();
    }
    public void close() {
        if (database != null) {
            this.database.close();
        }
    }
    public ArrayList<BilmeceObj> getBilmece(String kat){
        ArrayList<BilmeceObj> icerik = null;
        String sorgu="select id,kategori,bilmece,cevap,fav from "+TABLE_NAME+" where kategori=? order by id";
        Cursor cursor = database.rawQuery(sorgu,new String[]{String.valueOf(kat)});
        // If no row matches, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned, not null.
        cursor.moveToFirst();
        icerik=new ArrayList<>();
        while (!cursor.isAfterLast()) {
            BilmeceObj obj=new BilmeceObj();
            // The column indices 0 to 4 follow the order of the select list: id, kategori,
            // bilmece, cevap, fav.
            obj.setId(cursor.getInt(0));
            obj.setKategori(cursor.getString(1));
            obj.setBilmece(cursor.getString(2));
            obj.setCevap(cursor.getString(3));
            obj.setFav(cursor.getInt(4));
            icerik.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        return icerik;
    }
    public ArrayList<BilmeceObj> getBilmeceFav(){
        ArrayList<BilmeceObj> icerik = null;
        String sorgu="select id,kategori,bilmece,cevap,fav from "+TABLE_NAME+" where fav=1 order by id";
        Cursor cursor = database.rawQuery(sorgu,null);
        cursor.moveToFirst();
        icerik=new ArrayList<>();
        while (!cursor.isAfterLast()) {
            BilmeceObj obj=new BilmeceObj();
            obj.setId(cursor.getInt(0));
            obj.setKategori(cursor.getString(1));
            obj.setBilmece(cursor.getString(2));
            obj.setCevap(cursor.getString(3));
            obj.setFav(cursor.getInt(4));
            icerik.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        return icerik;
    }
    public int getBilmeceFavSayi(){
        int sayi=0;
        String sorgu="select count(*) from "+TABLE_NAME+" where fav=1 order by id";
        Cursor cursor = database.rawQuery(sorgu,null);
        cursor.moveToFirst();
        // count(*) always yields exactly one row, so this loop reads it once; with no favourites
        // sayi is 0.
        while (!cursor.isAfterLast()) {
            sayi=cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        return sayi;
    }
    // Toggles the favourite flag: 1 = added, 2 = removed, -1 = error
    public int favori_ekle(int id){
        int sonuc=0,sayi=0;
        // Any positive fav value counts as a favourite here, not only 1; for example, fav=3 still
        // makes sayi 1.
        String sorgu="select count(*) from "+TABLE_NAME+" where fav>0 and id="+id;
        Cursor cursor = database.rawQuery(sorgu,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            sayi=cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        // Already a favourite: clear it and report what favori_sil returns, 2 or -1.
        if (sayi>0){
            sonuc=favori_sil(id);
        }else {
            try {
                ContentValues values = new ContentValues();
                values.put("fav", 1);
                // sonuc becomes 1 whenever update does not throw, because the number of rows
                // update returns is not checked.
                database.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
                sonuc=1;
            } catch (Exception e) {
                sonuc=-1;
            }
        }
        return sonuc;
    }
    public int favori_sil(int id){
        int sonuc=0;
        try {
            ContentValues values = new ContentValues();
            values.put("fav", 0);
            database.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
            sonuc=2;
        }catch (Exception e){
            sonuc=-1;
        }
        return sonuc;
    }
}
