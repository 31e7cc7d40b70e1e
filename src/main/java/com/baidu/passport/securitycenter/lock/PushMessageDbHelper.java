/*
 * Creates the SQLite file that stores received push messages, with one table made on first open.
 * Reading and writing are done elsewhere through this helper.
 */
package com.baidu.passport.securitycenter.lock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of received push messages: one table, push_message, read and written by
 * PushMessageStore.
 */
class PushMessageDbHelper extends SQLiteOpenHelper {

    PushMessageDbHelper(Context context) {
        // The version 1 passed here decides whether onCreate or onUpgrade runs when the database
        // is opened.
        super(context, "push_message.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; changing this statement does not
        // alter a table already created.
        db.execSQL("CREATE TABLE push_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, "
                + "message_key TEXT, message TEXT, datetime INTEGER, unread INTEGER, target TEXT)");
    }

    /**
     * Called only when the constructor's version is higher than the stored one; with version 1 it
     * is never reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
