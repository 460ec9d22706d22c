/*
 * Stores Book rows in a single SQLite table named books, in a database file chosen by the
 * constructor. Subclasses therefore reuse the same schema and methods in files of their own.
 * addBook inserts a row, getAllBooks reads every row in id order, and deleteid removes one row by
 * id. Each of the three opens the database and closes it before returning. The schema is version
 * 1, and an upgrade drops the table together with its rows.
 */
package com.norrerio.esf_tracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracked points waiting for the server's acknowledgement. CheckinHelper and PendingCheckIn keep
 * the same table in databases of their own.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
    private static final String TABLE_BOOKS = "books";

    public MySQLiteHelper(Context context) {
        this(context, "TrackDB");
    }

    /**
     * Protected, so only subclasses pick another file name; every name uses schema version 1.
     */
    protected MySQLiteHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids increasing, so an id the server acknowledged is never reused.
        db.execSQL("CREATE TABLE " + TABLE_BOOKS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, lat TEXT, lng TEXT, "
                + "tym TEXT, provider TEXT, flag TEXT, acc TEXT, start_status TEXT, speed TEXT, bearing TEXT, "
                + "model TEXT, os_version TEXT, extra TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped rather than migrated, so rows not yet sent are lost on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKS);
        onCreate(db);
    }

    public void addBook(Book book) {
        ContentValues values = new ContentValues();
        values.put("lat", book.lat);
        values.put("lng", book.lng);
        values.put("tym", book.tym);
        values.put("provider", book.provider);
        values.put("flag", book.flag);
        values.put("acc", book.acc);
        values.put("start_status", book.start_status);
        values.put("speed", book.speed);
        values.put("bearing", book.bearing);
        values.put("model", book.model);
        values.put("os_version", book.os_version);
        values.put("extra", book.extra);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_BOOKS, null, values);
        db.close();
    }

    public List<Book> getAllBooks() {
        List<Book> books = new ArrayList<Book>();
        SQLiteDatabase db = getReadableDatabase();
        // Passing null columns selects all of them, and ordering by id returns rows in insertion
        // order, as the post and the tests expect.
        Cursor cursor = db.query(TABLE_BOOKS, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            // Columns are read by index, so CREATE TABLE must keep Book's constructor order. Index
            // 0 is id, 1 is lat, and so on through 12, which is extra.
            Book book = new Book(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12));
            book.id = cursor.getInt(0);
            books.add(book);
        }
        cursor.close();
        db.close();
        return books;
    }

    /**
     * The id is bound as a text argument. An id with no row, such as one already deleted, leaves
     * the table unchanged.
     */
    public void deleteid(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_BOOKS, "id = ?", new String[]{id});
        db.close();
    }
}
