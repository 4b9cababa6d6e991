/*
 * Keeps each searched keyword as its own row in history.db, with an auto-increment id that records
 * insertion order; selectHistory sorts on that id descending to give newest first. Nothing removes
 * duplicates, so searching "abc" twice stores and returns "abc" twice.
 */
package com.alvalin.vctb.db.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The SKU search history: the keywords searched, newest first.
 */
public class HistoryDB extends SQLiteOpenHelper {
    private static HistoryDB instance;

    /**
     * Synchronized so concurrent callers share one helper and one open database; it is built on
     * the application context.
     */
    public static synchronized HistoryDB getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryDB(context.getApplicationContext());
        }
        return instance;
    }

    private HistoryDB(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<String> selectHistory() {
        ArrayList<String> history = new ArrayList<>();
        // The try-with-resources block closes the cursor even if reading fails, while the database
        // stays open for the shared helper; an empty table yields an empty list, never null.
        try (Cursor cursor = getReadableDatabase().query("history", new String[]{"keyword"},
                null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                history.add(cursor.getString(0));
            }
        }
        return history;
    }

    public void addHistory(String keyword) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        getWritableDatabase().insert("history", null, values);
    }
}
