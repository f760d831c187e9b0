/*
 * Opens a per-profile SQLite database and defines the schema it creates the first time the file is
 * made. The no-argument constructor derives the file name from the current profile and fixes the
 * schema version at 1. The SQL text lives in package-visible constants, and onCreate runs them in
 * a set order so that each table exists before the indexes built on it.
 */
package com.talvevik.cecommon.storage;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvevik.cecommon.DatingAppApplication;

public class AppDataBaseHelper extends SQLiteOpenHelper
{
    /**
     * The database name is "dating_" plus the current profile's Id, so each profile gets its own
     * file; for example, Id 42 gives "dating_42", while having no profile gives "dating_0".
     */
    public AppDataBaseHelper()
    {
        this(DatingAppApplication.getInstance().getApplicationContext(),
             "dating_"+(CEStorage.inst().getProfile() == null ? 0 : CEStorage.inst().getProfile().Id),
             null,
             1);
    }

    /**
     * Passes its arguments straight to SQLiteOpenHelper; the database is opened lazily by the
     * inherited get*Database calls.
     */
    public AppDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public AppDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                             DatabaseErrorHandler errorHandler)
    {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Each of these composite indexes leads with one read flag and then LastActiveTime, so a
     * lookup by flag can also be ordered by activity time.
     */
    static final String c_Create_ChatUserInfo_Index_GiftReaded = "create index IDX_ChatUserInfo_GiftReaded on" +
        " ChatUserInfo(GiftReaded, LastActiveTime)";
    static final String c_Create_ChatUserInfo_Index_MessageReaded = "create index IDX_ChatUserInfo_MessageReaded on" +
        " ChatUserInfo(MessageReaded, LastActiveTime)";
    static final String c_Create_ChatUserInfo_Index_VisitReaded = "create index IDX_ChatUserInfo_VisitReaded on" +
        " ChatUserInfo(VisitReaded, LastActiveTime)";
    /**
     * The three read-flag columns default to -1 rather than 0, so a row inserted without them is
     * distinct from an explicit 0.
     */
    static final String c_Create_ChatUser_Table = "create table ChatUserInfo (" +
        "UserId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
        "Name TEXT NOT NULL," +
        "Age INTEGER NOT NULL," +
        "Gender INTEGER NOT NULL," +
        "Height INTEGER NOT NULL," +
        "Weight INTEGER NOT NULL," +
        "Area TEXT NOT NULL," +
        "VipLevel INTEGER NOT NULL," +
        "IconUrl TEXT NOT NULL," +
        "LastActiveTime INTEGER NOT NULL," +
        "BodyType TEXT DEFAULT '',"+
        "HeightFt TEXT DEFAULT '',"+
        "VisitReaded INTEGER NOT NULL DEFAULT -1," +
        "GiftReaded INTEGER NOT NULL DEFAULT -1," +
        "MessageReaded INTEGER NOT NULL DEFAULT -1," +
        "LastMessage TEXT NOT NULL DEFAULT ''" +
        ")";

    /**
     * The column order (BehaviorType, OtherSideUserId, Time) helps only queries that filter on
     * BehaviorType first.
     */
    static final String c_Create_Message_Index_OtherSideUserId = "create index IDX_Message_UserId on Message" +
            "(BehaviorType, OtherSideUserId, Time)";
    static final String c_Create_ChatMessage_Table = "CREATE TABLE Message (" +
            "Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "MessageId INTEGER NOT NULL," +
            "UserId INTEGER NOT NULL," +
            "Content TEXT NOT NULL," +
            "Time INTEGER NOT NULL," +
            "ContentType INTEGER NOT NULL," +
            "BehaviorType INTEGER NOT NULL," +
            "ToUserId INTEGER NOT NULL," +
            "OtherSideUserId INTEGER NOT NULL," +
            "Readed INTEGER NOT NULL DEFAULT 0" +
            ")";

    /**
     * UserId here has no AUTOINCREMENT, so callers must supply the id, and inserting the same id
     * twice conflicts on the primary key.
     */
    static final String c_Create_Member_Table = "CREATE TABLE IF NOT EXISTS Member (" +
            "UserId INTEGER NOT NULL PRIMARY KEY," +
            "InfoJson TEXT NOT NULL," +
            "CacheTime INTEGER NOT NULL)";

    static final String c_Create_UserSessionStatus_Table = "CREATE TABLE IF NOT EXISTS UserSessionStatus (" +
            "Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "BehaviorType INTEGER NOT NULL," +
            "OtherSideUserId INTEGER NOT NULL," +
            "SessionStatus INTEGER NOT NULL," +
            "ExtendStatus INTEGER NOT NULL," +
            "Readed INTEGER NOT NULL," +
            "Time INTEGER NOT NULL," +
            "Message TEXT NOT NULL DEFAULT ''" +
            ")";
    static final String c_Create_UserSessionStatus_Key_BehaviorType_OtherSideUserId = "create index IF NOT EXISTS" +
            " KEY_BehaviorType_OtherSideUserId on UserSessionStatus(BehaviorType, OtherSideUserId)";

    static final String c_Create_ChatUserInfo_Index_LastActiveTime = "create index IDX_ChatUserInfo_LastActiveTime" +
            " on ChatUserInfo(LastActiveTime)";

    /**
     * Key is the primary key, so each setting name can hold only one row.
     */
    static final String c_Create_Config_Table = "CREATE TABLE IF NOT EXISTS Config (" +
            "Key TEXT NOT NULL PRIMARY KEY," +
            "Value TEXT" +
            ")";

    /**
     * There is one row per Version, and the questions are stored as a JSON string.
     */
    static final String c_Create_Question_Library = "CREATE TABLE IF NOT EXISTS Question (" +
            "Version INTEGER NOT NULL PRIMARY KEY," +
            "QuestionJson TEXT NOT NULL)";

    /**
     * Runs only when the database file does not yet exist; the statements without IF NOT EXISTS
     * rely on that.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(c_Create_ChatUser_Table);

        // The indexes must follow their table's creation, or execSQL throws because the table is
        // missing.
        db.execSQL(c_Create_ChatUserInfo_Index_VisitReaded);
        db.execSQL(c_Create_ChatUserInfo_Index_MessageReaded);
        db.execSQL(c_Create_ChatUserInfo_Index_GiftReaded);

        db.execSQL(c_Create_ChatMessage_Table);
        db.execSQL(c_Create_Message_Index_OtherSideUserId);

        db.execSQL(c_Create_Member_Table);

        db.execSQL(c_Create_UserSessionStatus_Table);
        db.execSQL(c_Create_UserSessionStatus_Key_BehaviorType_OtherSideUserId);

        db.execSQL(c_Create_Config_Table);

        db.execSQL(c_Create_Question_Library);
    }

    /**
     * The version is fixed at 1 by the default constructor, so this runs only if a caller passes a
     * higher version to the other constructors.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
