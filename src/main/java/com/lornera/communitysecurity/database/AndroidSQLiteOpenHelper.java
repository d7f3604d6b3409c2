package com.lornera.communitysecurity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The type Android sq lite open helper.
 */
public class AndroidSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * The constant COMMUNITY_CONTACT.
     */
    public static String COMMUNITY_CONTACT = "Community_Contact";
    /**
     * The constant SMS_TABLE.
     */
    public static String SMS_TABLE = "SMS_table";

    private static String DB_NAME = "CommunityDb";
    private static int DB_VERSION = 1;
    /**
     * The constant USER_ID.
     */
    public static String USER_ID = "USER_ID";
    /**
     * The constant NAME.
     */
    public static String NAME = "NAME";
    /**
     * The constant NUMBER.
     */
    public static String NUMBER = "NUMBER";
    /**
     * The constant STATUS.
     */
    public static String STATUS="STATUS";
    /**
     * The constant MESSAGE_TEXT.
     */
    public static String MESSAGE_TEXT = "MESSAGE_TEXT";
    /**
     * The constant TIME.
     */
    public static String TIME = "TIME";


    /**
     * Instantiates a new Android sq lite open helper.
     *
     * @param context the context
     */
    public AndroidSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_EMERGENCY_CONTACT_TABLE = "CREATE  TABLE " + COMMUNITY_CONTACT + " ("
                + USER_ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " + NAME
                + " VARCHAR, " + NUMBER + " VARCHAR, " + STATUS+" VARCHAR)";
        db.execSQL(CREATE_EMERGENCY_CONTACT_TABLE);

        String CREATE_MESSAGE_SMS_TABLE = "CREATE  TABLE " + SMS_TABLE + " ("
                + USER_ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " + NUMBER
                + " VARCHAR, " + MESSAGE_TEXT + " VARCHAR, " + TIME+" VARCHAR)";
        db.execSQL(CREATE_MESSAGE_SMS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
