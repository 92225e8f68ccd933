/*
 * SQLite helper for the database korpa, version 1, holding one contacts table of id, name and
 * image. onCreate makes the table the first time the database is opened; getAllContacts reads
 * every row back as a Contact. It has no insert method: the tests write rows through
 * getWritableDatabase with the public table and column constants.
 */
package com.lorvivel.nis.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Stores the cart rows, one Contact each.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

    public static final String TABLE_CONTACTS = "contacts";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_IMAGE = "image";

    public DataBaseHandler(Context context) {
        super(context, "korpa", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it on an insert that gives none, above the
        // largest id stored.
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT," + KEY_IMAGE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every row, in the order stored. */
    public ArrayList<Contact> getAllContacts() {
        ArrayList<Contact> contactList = new ArrayList<Contact>();
        SQLiteDatabase db = getReadableDatabase();
        // Only name and image are selected, in that order, so getString(0) and getString(1) are
        // those columns; sorting by id keeps insertion order.
        Cursor cursor = db.query(TABLE_CONTACTS, new String[]{KEY_NAME, KEY_IMAGE}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            contactList.add(new Contact(cursor.getString(0), cursor.getString(1)));
        }
        // An empty table gives an empty list, never null.
        cursor.close();
        return contactList;
    }
}
