/*
 * Keeps a local SQLite store of channels, each flagged live or not, in one Channels table keyed by
 * ChannelId. The SQLiteOpenHelper base opens the database file, calling onCreate the first time
 * and onUpgrade when DATABASE_VERSION grows. Each accessor gets its own database handle per call,
 * catches and logs any exception, and returns a fallback value instead of throwing. Rows map to
 * ChannelModel in the column order id, name, image, IsLive.
 */
package com.quatavio.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class dbHandler extends SQLiteOpenHelper {
    /**
     * Raising this makes the helper call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ChannelsManager";
    private static final String TAG = "dbHandler";

    public dbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The column order here fixes the indexes 0 to 3 that getAllChannels reads from SELECT
            // *; ChannelId is primary key and unique, so a second row with the same id is
            // rejected.
            String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS Channels("
                    + "ChannelId TEXT(255) PRIMARY KEY NOT NULL,"
                    + "ChannelName TEXT(1000) NOT NULL,"
                    + "ChannelImage TEXT(1000),"
                    + "IsLive INTEGER,"
                    + "unique(ChannelId)"
                    + ");";
            db.execSQL(CREATE_TABLE);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS Channels");
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Returns the new row id from insert, -1 when SQLite rejects the row, for example a ChannelId
     * already stored, and 0 when an exception is thrown before insert returns.
     */
    public int addChannel(ChannelModel channel, int IsLive) {
        int FavId = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ChannelId", channel.getId());
            values.put("ChannelName", channel.getName());
            values.put("ChannelImage", channel.getImage());
            // Any value other than 1 is stored as 0, so IsLive 2 or -1 both become 0.
            if (IsLive == 1) {
                values.put("IsLive", 1);
            } else {
                values.put("IsLive", 0);
            }
            FavId = (int) db.insert("Channels", null, values);
            db.close();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        return FavId;
    }

    /**
     * Looks up one row by ChannelId and returns null when none matches or the query fails; the
     * explicit projection fixes column indexes 0 to 3.
     */
    public ChannelModel getChannel(String id) {
        ChannelModel channel = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("Channels", new String[]{"ChannelId",
                            "ChannelName", "ChannelImage", "IsLive"}, "ChannelId=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            if (cursor != null) {
                // Since ChannelId is unique, at most one row comes back, so only the first is
                // read.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String ChannelId = cursor.getString(0);
                    String ChannelName = cursor.getString(1);
                    String ChannelImage = cursor.getString(2);
                    int IsLive = cursor.getInt(3);
                    channel = new ChannelModel(
                            ChannelId,
                            ChannelName,
                            ChannelImage,
                            IsLive);
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        return channel;
    }

    /**
     * Returns an empty list for an empty table and null only when an exception occurs, so callers
     * must handle both.
     */
    public List<ChannelModel> getAllChannels() {
        List<ChannelModel> channels = null;
        try {
            channels = new ArrayList<ChannelModel>();
            String selectQuery = "SELECT * FROM Channels";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // moveToFirst is false on an empty result, which skips the loop entirely.
            if (cursor.moveToFirst()) {
                do {
                    ChannelModel channel = new ChannelModel();
                    // These indexes follow the CREATE TABLE column order because the query selects
                    // every column with *.
                    channel.setId(cursor.getString(0));
                    channel.setName(cursor.getString(1));
                    channel.setImage(cursor.getString(2));
                    channel.setIsLive(cursor.getInt(3));
                    channels.add(channel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            channels = null;
        }
        return channels;
    }

    /**
     * Only the id of the given channel is used; deleting an id that is not stored removes nothing.
     */
    public void deleteChannel(ChannelModel channel) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("Channels", "ChannelId=?",
                    new String[]{String.valueOf(channel.getId())});
            db.close();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    public void deleteAllChannels() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Removes every row but keeps the table itself.
            db.execSQL("DELETE FROM Channels;");
            db.close();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Counts by loading every row into a cursor; returns 0 both for an empty table and on failure.
     */
    public int getChannelsCount() {
        int count = 0;
        try {
            String countQuery = "SELECT * FROM Channels";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            count = cursor.getCount();

            cursor.close();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            count = 0;
        }
        return count;
    }
}
