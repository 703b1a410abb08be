/*
 * Stores and reads location history rows in an SQLite database shipped as the asset data.db, with
 * its schema version read from a resource integer. Each read method builds the same projection (a
 * constant _id, stt, time, address, coordinates and favorite flag), filters by address text, exact
 * coordinates or favorite = 1, and returns a cursor already moved to its first row. Write methods
 * open the database, run their insert, update or delete inside a transaction that is marked
 * successful in a finally block, and then close the database. Updates and single deletes find rows
 * by stt, and the queries treat favorite as 1 for set and 0 for unset.
 */
package com.cydevex.pro.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.cydevex.pro.R;
import com.cydevex.pro.object.HistoryObject;
import com.cydevex.pro.utils.DLog;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

/**
 * Because it extends SQLiteAssetHelper, the database is copied from a packaged asset instead of
 * being built by onCreate SQL.
 */
public class MyDataBase extends SQLiteAssetHelper {

    /**
     * One logger is shared by every instance, since it is static.
     */
    private static DLog log = new DLog();
    private static final String TAG = "MyDatabase";

    private static final String DATABASE_NAME = "data.db";
    /**
     * stt and STT hold the same column name, so either can be used in queries.
     */
    public static String stt = "stt";
    public static String STT = "stt";
    public static String history_table = "History";
    public static String longitude = "longitude";
    public static String latitude = "latitude";
    public static String address_name = "address_name";
    public static String time_record = "time_record";
    public static String favorite = "favorite";
    //Sqlite version  cau hoi
    public static String KEY_ID = "keyId";
    public static String QUESTION_CONTENT = "question_content";
    public static String A = "a";
    public static String B = "b";
    public static String C = "c";
    public static String D = "d";
    public static String ANSWER = "answer";
    public static String LEVEL_QUESTION = "level_question";

    public MyDataBase(Context context) {
        // The version comes from R.integer.database_version, so raising that resource is what
        // triggers an upgrade.
        super(context, DATABASE_NAME, null, context.getResources().getInteger(R.integer.database_version));
        // With a forced upgrade, SQLiteAssetHelper replaces the device database with the asset
        // copy when the version rises, so rows stored on the device are not carried over.
        setForcedUpgrade();
    }

    public Cursor getHistoryData() {
        // An empty query becomes the pattern "%%", which matches every row with a non-null
        // address.
        return getHistoryData("");
    }

    public Cursor getHistoryData(String querry) {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // "0 _id" gives each row an _id column, as Android cursor adapters expect, but its value
        // is 0 on every row, so stt stays the real row key.
        String[] projection = {
                "0 _id",
                stt,
                time_record,
                address_name,
                latitude,
                longitude,
                favorite
        };
        builder.setTables(history_table);
        // The query is trimmed and wrapped in wildcards, so "  Hanoi " becomes "%Hanoi%". It is
        // bound as an argument, so quotes in the text cannot break the SQL. Results are sorted
        // newest first by time_record.
        Cursor cursor = builder.query(db, projection, address_name + " LIKE ?", new String[]{"%" + querry.trim() + "%"}, null, null, time_record + " DESC");
        // moveToFirst returns false on an empty result, so callers should check getCount before
        // reading columns.
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    public Cursor selectHistoryData(String latitudeValue, String longitudeValue) {
        SQLiteDatabase db = this.getReadableDatabase();

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String[] projection = {
                "0 _id",
                MyDataBase.stt,
                MyDataBase.time_record,
                MyDataBase.address_name,
                MyDataBase.latitude,
                MyDataBase.longitude,
                MyDataBase.favorite
        };

        builder.setTables(MyDataBase.history_table);
        // Matches rows whose stored coordinates equal the given strings, with no sort order.
        Cursor cursor = builder.query(db, projection, MyDataBase.latitude + "=? AND " + MyDataBase.longitude + "=?", new String[]{latitudeValue, longitudeValue}, null, null, null);

        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    public Cursor getHistoryFavoriteData() {
        return getHistoryFavoriteData("");
    }

    public Cursor getHistoryFavoriteData(String queryString) {
        SQLiteDatabase db = this.getReadableDatabase();

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String[] projection = {
                "0 _id",
                MyDataBase.stt,
                MyDataBase.time_record,
                MyDataBase.address_name,
                MyDataBase.latitude,
                MyDataBase.longitude,
                MyDataBase.favorite
        };

        builder.setTables(MyDataBase.history_table);
        // Unlike getHistoryData, the text here is not trimmed, so surrounding spaces become part
        // of the pattern.
        Cursor cursor = builder.query(db, projection, MyDataBase.favorite + "=? and " + address_name
                + " like ? ", new String[]{"1", "%" + queryString + "%"}, null, null, MyDataBase.time_record + " DESC");

        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    /**
     * Synchronized, so bulk inserts from different threads on the same instance run one at a time.
     * time_record is not set here, so that column gets whatever the table schema supplies.
     */
    public synchronized void insertHistoryData(ArrayList<HistoryObject> arr) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        try {
            for (HistoryObject elt : arr) {
                ContentValues values = new ContentValues();
                values.put(address_name, elt.getAddress_name());
                values.put(latitude, elt.getLatitude());
                values.put(longitude, elt.getLongitude());
                values.put(favorite, elt.getFavorite());
                // insert returns -1 on failure instead of throwing, so the loop keeps going and
                // the failed row only shows in the log.
                long result = db.insert(history_table, null, values);
                log.e(TAG, "insert: " + result + " -> " + history_table);
            }
        } catch (Exception e) {
            log.e(TAG, e.toString());
        } finally {
            // Because the transaction is marked successful in finally, rows inserted before an
            // exception are still committed.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    public void insertHistoryData(HistoryObject obj) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Unlike the list overload, this one stores the object's own time_record.
            values.put(time_record, obj.getTime_record());
            values.put(address_name, obj.getAddress_name());
            values.put(latitude, obj.getLatitude());
            values.put(longitude, obj.getLongitude());
            values.put(favorite, obj.getFavorite());
            long result = db.insert(history_table, null, values);// cau lenh thuc hien insert -- tra ben bang history ung voi gi tri. // value la values tren.
            log.e(TAG, "insert to history = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful(); // dam bao giao dich hoan thanh ko
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the number of rows changed. If an exception occurs it returns 0, although the
     * finally block still commits and closes first.
     */
    public long updateFavoriteData(HistoryObject obj, int value_fav) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(time_record, obj.getTime_record());
            values.put(address_name, obj.getAddress_name());
            values.put(latitude, obj.getLatitude());
            values.put(longitude, obj.getLongitude());
            values.put(favorite, value_fav);

            // Every column of the row with the matching stt is overwritten from obj, and favorite
            // is set to value_fav.
            result = db.update(history_table, values, stt + "=?", new String[]{obj.getStt() + ""});
            log.e(TAG, "update to history = " + result);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            db.setTransactionSuccessful(); // dam bao giao dich hoan thanh ko
            db.endTransaction();
            db.close();
        }

        return result;
    }

    public synchronized void deleteHistoryItem(int stt) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // The parameter stt hides the field, so MyDataBase.stt names the column and stt
            // supplies the value.
            long result = db.delete(history_table, MyDataBase.stt + "=?", new String[]{stt + ""});
            log.e(TAG, "delete item history = " + result + " STT = " + stt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void deleteHistoryItem(HistoryObject obj) {
        deleteHistoryItem(obj.getStt());
    }

    public synchronized void deleteHistory() {
        // Passing false removes all rows, favorites included.
        deleteHistory(false);
    }

    public synchronized void deleteHistory(boolean del_favorite) {
        SQLiteDatabase db = this.getWritableDatabase();// got data ra dung de viet vao nen dung writeable
        db.beginTransaction();
        try {
            if (del_favorite)  // keep favorites, delete only the other entries
                db.delete(history_table, MyDataBase.favorite + "=?", new String[]{"0"});
            else  // khong thi xoa tat
                db.delete(history_table, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }


    public synchronized void deleteFavoriteHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // Removes only favorite rows and keeps the rest of the history.
            db.delete(history_table, MyDataBase.favorite + "=?", new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    public void deleteSMSFavoriteData(String tableName, int stt) {
        SQLiteDatabase db = this.getReadableDatabase();
        // tableName is pasted into the SQL as the table to delete from, and it is also bound as
        // the value compared with that table's table_name column. stt is matched against _id.
        String deleteQuery = "DELETE FROM " + tableName +
                " WHERE table_name = ?" +
                " AND " + "_id = ?";
        log.e(deleteQuery);
        // execSQL with bind arguments returns nothing, so the number of deleted rows is not
        // available here.
        db.execSQL(deleteQuery, new Object[]{tableName, String.valueOf(stt)});
        db.close();
    }

    public void clearExtendAppData() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Raw SQL that removes every history row without a transaction. Its effect matches
        // deleteHistory(false).
        String deleteQuery = "DELETE FROM " + MyDataBase.history_table;
        log.e(deleteQuery);
        db.execSQL(deleteQuery);
        db.close();
    }
}
