package com.lornera.communitysecurity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The type Database.
 */
public class Database {


    private SQLiteDatabase dread, dwrite;

    private static Database instance = null;
    private AndroidSQLiteOpenHelper mAndroidSQLiteOpenHelper = null;
    private String TAG = "Database";

    /**
     * Instantiates a new Database.
     */
    private Database() {
    }

    private Database(Context context) {

        mAndroidSQLiteOpenHelper = new AndroidSQLiteOpenHelper(context);
        dread = mAndroidSQLiteOpenHelper.getReadableDatabase();
        dwrite = mAndroidSQLiteOpenHelper.getWritableDatabase();

    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public synchronized static Database getInstance(Context context) {
        if (instance == null) {
            instance = new Database(context);
        }

        return instance;
    }


    /**
     * Fetch cursor.
     *
     * @param tablename  the tablename
     * @param columns    the columns
     * @param where      the where
     * @param values     the values
     * @param orderBy    the order by
     * @param groupby    the groupby
     * @return the cursor
     */
    public Cursor fetch(String tablename, String[] columns, String where,
                        String[] values, String orderBy, String groupby) {
        return dread.query(tablename, columns, where, values, groupby,
                null, orderBy, null);
    }


    /**
     * Raw query my cursor.
     *
     * @param query the query
     * @return the cursor
     */
    public Cursor rawQueryMy(String query) {
        return dread.rawQuery(query, null);
    }


    /**
     * Insert boolean.
     *
     * @param tablename the tablename
     * @param cv        the cv
     * @return the boolean
     */
    public boolean insert(String tablename, ContentValues cv) {
        int k = (int) dwrite.insert(tablename, null, cv);

        if (k > 0)
            return true;
        else
            return false;
    }


    /**
     * Delete boolean.
     *
     * @param table  the table
     * @param where  the where
     * @param values the values
     * @return the boolean
     */
    public boolean delete(String table, String where, String[] values) {
        int k = dwrite.delete(table, where, values);

        if (k > 0)
            return true;
        else
            return false;
    }


    /**
     * Update boolean.
     *
     * @param table  the table
     * @param cv     the cv
     * @param where  the where
     * @param values the values
     * @return the boolean
     */
    public boolean update(String table, ContentValues cv, String where,
                          String[] values) {
        int m = dwrite.update(table, cv, where, values);
        if (m > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Begin trans.
     */
    public void beginTrans() {
        dwrite.beginTransaction();
    }


    /**
     * Sets trans.
     */
    public void setTrans() {
        dwrite.setTransactionSuccessful();
    }


    /**
     * End trans.
     */
    public void endTrans() {
        dwrite.endTransaction();
    }

}
