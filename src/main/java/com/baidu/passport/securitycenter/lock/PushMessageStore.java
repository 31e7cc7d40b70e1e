/*
 * Stores push messages in the push_message table through PushMessageDbHelper, behind one lazily
 * created shared instance. Every insert, update and delete sends a local broadcast with the
 * push_change action so listeners can reload. The read methods filter by uid: one counts unread
 * rows and one rebuilds PushMessage objects from all the user's rows.
 */
package com.baidu.passport.securitycenter.lock;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.passport.securitycenter.biz.dataobject.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class PushMessageStore {

    private static PushMessageStore instance;
    private Context context;
    private PushMessageDbHelper dbHelper;

    private PushMessageStore(Context context) {
        dbHelper = new PushMessageDbHelper(context);
        this.context = context;
    }

    /**
     * The first call creates the instance and keeps its context. Contexts passed in later calls
     * are ignored.
     */
    public static PushMessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageStore(context);
        }
        return instance;
    }

    /**
     * Finds the row by message.getId(), so the message must carry the id set from a query. With no
     * matching id nothing changes, but the broadcast is still sent.
     */
    public void updateMessage(PushMessage message) {
        ContentValues values = new ContentValues();
        values.put("datetime", message.getDatetime());
        values.put("message", message.getMessage());
        values.put("message_key", message.getMessageKey());
        values.put("uid", message.getUid());
        // unread is stored as 1 or 0. getUnreadCount and getMessagesByUid read this same encoding
        // back.
        values.put("unread", message.isUnread() ? 1 : 0);
        values.put("target", message.getTarget());
        dbHelper.getWritableDatabase().update("push_message",
                values, "_id = ?",
                new String[] { message.getId() });
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.passport.securitycenter.filter.push_change"));
    }

    public void deleteMessage(String id) {
        dbHelper.getWritableDatabase().delete("push_message",
                "_id=?", new String[] { id });
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.passport.securitycenter.filter.push_change"));
    }

    public void deleteMessagesByUid(String uid) {
        dbHelper.getWritableDatabase().delete("push_message",
                "uid=?", new String[] { uid });
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.passport.securitycenter.filter.push_change"));
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails. The
     * broadcast is sent in either case.
     */
    public long insertMessage(PushMessage message) {
        ContentValues values = new ContentValues();
        values.put("datetime", message.getDatetime());
        values.put("message", message.getMessage());
        values.put("message_key", message.getMessageKey());
        values.put("uid", message.getUid());
        values.put("unread", message.isUnread() ? 1 : 0);
        values.put("target", message.getTarget());
        long id = dbHelper.getWritableDatabase().insert(
                "push_message", null, values);
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.passport.securitycenter.filter.push_change"));
        return id;
    }

    /**
     * Counts rows where unread is "1" for the given uid by taking the cursor's row count.
     */
    public int getUnreadCount(String uid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor c = database.query("push_message",
                new String[] { "unread" },
                "unread = ? and uid = ?", new String[] { "1",
                        uid }, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Returns the user's messages in whatever order the database yields, because no sort order is
     * given. An unknown uid gives an empty list.
     */
    public List<PushMessage> getMessagesByUid(String uid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor c = database.query("push_message", null,
                "uid = ?", new String[] { uid }, null,
                null, null);
        List<PushMessage> result = new ArrayList<PushMessage>();
        int idIndex = c.getColumnIndex("_id");
        int datetimeIndex = c.getColumnIndex("datetime");
        int unreadIndex = c.getColumnIndex("unread");
        int messageKeyIndex = c.getColumnIndex("message_key");
        int messageIndex = c.getColumnIndex("message");
        int uidIndex = c.getColumnIndex("uid");
        int targetIndex = c.getColumnIndex("target");
        // If any expected column is missing, the method returns an empty list instead of reading
        // with an index of -1.
        if (datetimeIndex == -1 || unreadIndex == -1 || uidIndex == -1
                || idIndex == -1 || messageKeyIndex == -1 || messageIndex == -1
                || targetIndex == -1) {
            c.close();
            return result;
        }
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            PushMessage message = new PushMessage(c.getString(uidIndex),
                    c.getString(messageKeyIndex), c.getString(messageIndex),
                    c.getLong(datetimeIndex), c.getInt(unreadIndex) == 1,
                    c.getString(targetIndex));
            // The row id is set separately because the constructor does not take it. updateMessage
            // and deleteMessage need it later.
            message.setId(c.getString(idIndex));
            result.add(message);
        }
        c.close();
        return result;
    }
}
