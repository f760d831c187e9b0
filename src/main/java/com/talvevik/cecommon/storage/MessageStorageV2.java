/*
 * Persists chat data in a per-profile SQLite database: incoming message lists are deduplicated and
 * inserted, and each insert also creates or updates one session row per (behaviour type, other
 * side). Readers turn rows back into Message, UserSessionStatus, Member and QuestionLibrary
 * objects, either as Gson JSON blobs or by mapping columns onto fields. Each call goes through
 * db(), which swaps the helper when the signed-in profile id or application instance changes. The
 * methods that write messages or read status are synchronized on the single instance, so one list
 * is applied as a whole before markRead can run.
 */
package com.talvevik.cecommon.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvevik.cecommon.DatingAppApplication;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.data.QuestionLibrary;
import com.talvevik.cecommon.data.UserSessionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages, sessions (one UserSessionStatus row per behaviour type and other side), cached members
 * and the question library, in the signed-in profile's database (AppDataBaseHelper).
 */
public class MessageStorageV2 {
    /**
     * Built eagerly; every caller shares this instance and so shares its helper cache.
     */
    private static final MessageStorageV2 instance = new MessageStorageV2();
    /**
     * Numeric chat type, used to limit unread counts, chat lists and markRead to chat messages.
     */
    private static final int c_Chat = CoreEnums.MessageBehaviorType.Chat.val();

    private final Gson gson = new Gson();
    /**
     * Cache key for the helper: helperUserId and helperApp record which profile and application it
     * was built for.
     */
    private AppDataBaseHelper helper;
    private long helperUserId;
    private Object helperApp;

    /** Sessions of one behaviour type, newest first, and the cached member of each. */
    public static class MapAndList {
        public Map<Long, Member> map = new HashMap<>();
        public List<UserSessionStatus> list = new ArrayList<>();
    }

    public static MessageStorageV2 inst() {
        return instance;
    }

    /** One helper per profile id (and per application instance): a new profile opens its own database. */
    private synchronized SQLiteDatabase db() {
        long userId = CEStorage.inst().getUserId();
        // The application is compared by reference, so a new process-level instance forces a new
        // helper even when the profile id is unchanged.
        if (helper == null || helperUserId != userId || helperApp != DatingAppApplication.getInstance()) {
            helper = new AppDataBaseHelper();
            helperUserId = userId;
            helperApp = DatingAppApplication.getInstance();
        }
        // Asked on every call; the methods below keep no database of their own, except within a
        // single call.
        return helper.getWritableDatabase();
    }

    /**
     * Converts each bind value with String.valueOf, so args(3, 42L) gives {"3", "42"}, ready for
     * rawQuery and update selection arguments.
     */
    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            a[i] = String.valueOf(values[i]);
        }
        return a;
    }

    private int count(String sql, Object... values) {
        Cursor c = db().rawQuery(sql, args(values));
        try {
            // Reads the first column of the first row, or 0 when the query returns no rows.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public void saveMembers(List<Member> members) {
        // A null list is ignored and null entries are skipped.
        if (members == null) {
            return;
        }
        SQLiteDatabase db = db();
        for (Member m : members) {
            if (m == null) {
                continue;
            }
            ContentValues v = new ContentValues();
            v.put("UserId", m.Id);
            v.put("InfoJson", gson.toJson(m));
            v.put("CacheTime", System.currentTimeMillis());
            // With CONFLICT_REPLACE, a row that breaks a table constraint is deleted and this one
            // inserted, so a fresh CacheTime goes with the new JSON.
            db.insertWithOnConflict("Member", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The cached member, or an empty Member with that Id when unknown. */
    public Member getMember(long id) {
        Cursor c = db().rawQuery("select InfoJson from Member where UserId = ?", args(id));
        try {
            if (c.moveToFirst()) {
                // The whole Member was stored as Gson JSON by saveMembers, so every serialized
                // field comes back.
                return gson.fromJson(c.getString(0), Member.class);
            }
        } finally {
            c.close();
        }
        // Callers always get a Member; an unknown id yields one whose only set field is Id.
        Member m = new Member();
        m.Id = id;
        return m;
    }

    /**
     * Stores messages (a MessageId already stored is skipped) and updates the session of each
     * (behaviour type, other side): the newest message's text and time, and whether all is read.
     * Messages I sent are read; messages to me are unread until markRead.
     */
    public synchronized void addMessages(List<Message> messages) {
        if (messages == null) {
            return;
        }
        SQLiteDatabase db = db();
        long me = CEStorage.inst().getUserId();
        for (Message m : messages) {
            // The duplicate check applies only to nonzero MessageIds, so messages with MessageId 0
            // are always inserted. Each insert happens before the next check, which also drops a
            // repeat within the same list.
            if (m.MessageId != 0 && count("select count(*) from Message where MessageId = ? and BehaviorType = ?",
                    m.MessageId, m.BehaviorType) > 0) {
                continue;
            }
            // The other side is whoever is not me. With me = 10, a message 10→20 gives other 20
            // and Readed 1; a message 20→10 gives other 20 and Readed 0.
            long other = m.UserId == me ? m.ToUserId : m.UserId;
            int readed = m.UserId == me ? 1 : 0;
            // A null Content is stored, and shown in the session, as an empty string.
            String content = m.Content == null ? "" : m.Content;
            ContentValues v = new ContentValues();
            v.put("MessageId", m.MessageId);
            v.put("UserId", m.UserId);
            v.put("Content", content);
            v.put("Time", m.Time);
            v.put("ContentType", m.ContentType);
            v.put("BehaviorType", m.BehaviorType);
            v.put("ToUserId", m.ToUserId);
            v.put("OtherSideUserId", other);
            v.put("Readed", readed);
            db.insert("Message", null, v);

            String[] key = args(m.BehaviorType, other);
            Cursor c = db.rawQuery("select Time, Readed from UserSessionStatus where BehaviorType = ? and OtherSideUserId = ?", key);
            boolean exists = c.moveToFirst();
            long lastTime = exists ? c.getLong(0) : 0;
            // When there is no session yet, lastTime is 0 and sessionReaded is 1, so the new
            // session's read flag is just this message's.
            int sessionReaded = exists ? c.getInt(1) : 1;
            c.close();
            ContentValues s = new ContentValues();
            s.put("Readed", sessionReaded == 1 && readed == 1 ? 1 : 0);
            // Only a message at least as new as the session's time replaces its text and time. An
            // older message arriving late still changes Readed.
            if (!exists || m.Time >= lastTime) {
                s.put("Time", m.Time);
                s.put("Message", content);
            }
            if (exists) {
                db.update("UserSessionStatus", s, "BehaviorType = ? and OtherSideUserId = ?", key);
            } else {
                s.put("BehaviorType", m.BehaviorType);
                s.put("OtherSideUserId", other);
                // New sessions start with both status columns at 0; no method here writes them
                // again.
                s.put("SessionStatus", 0);
                s.put("ExtendStatus", 0);
                db.insert("UserSessionStatus", null, s);
            }
        }
    }

    /** One T a row: each column goes to T's field of the same name. */
    private <T> List<T> query(Class<T> type, String sql, Object... values) {
        List<T> list = new ArrayList<>();
        Cursor c = db().rawQuery(sql, args(values));
        try {
            while (c.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (c.getType(i) == Cursor.FIELD_TYPE_STRING) {
                        row.addProperty(c.getColumnName(i), c.getString(i));
                    } else {
                        row.addProperty(c.getColumnName(i), c.getLong(i));
                    }
                }
                list.add(gson.fromJson(row, type));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Sessions of one behaviour type, newest first. */
    public List<UserSessionStatus> getSessions(CoreEnums.MessageBehaviorType type) {
        // Id desc breaks ties between sessions with the same Time, so the order is stable.
        return query(UserSessionStatus.class, "select Id, BehaviorType, OtherSideUserId, SessionStatus, ExtendStatus, Readed," +
                " Time, Message from UserSessionStatus where BehaviorType = ? order by Time desc, Id desc", type.val());
    }

    public MapAndList getBehaviorUserInfos(CoreEnums.MessageBehaviorType type) {
        MapAndList result = new MapAndList();
        result.list = getSessions(type);
        for (UserSessionStatus s : result.list) {
            // Each session's other side is looked up in the Member cache; unknown ids get the
            // empty Member with that Id.
            result.map.put(s.OtherSideUserId, getMember(s.OtherSideUserId));
        }
        return result;
    }

    /** All unread chat messages. */
    public int getUnReadMessageCount() {
        return count("select count(*) from Message where BehaviorType = ? and Readed = 0", c_Chat);
    }

    public int getUnReadMessageCount(long otherSideUserId) {
        return count("select count(*) from Message where BehaviorType = ? and OtherSideUserId = ? and Readed = 0",
                c_Chat, otherSideUserId);
    }

    /** The chat with one member, oldest first. */
    public List<Message> getChatMessages(long otherSideUserId) {
        // Id, as the second key, keeps messages with equal Time in insertion order.
        return query(Message.class, "select MessageId, UserId, ToUserId, Content, Time, ContentType, BehaviorType" +
                " from Message where BehaviorType = ? and OtherSideUserId = ? order by Time, Id", c_Chat, otherSideUserId);
    }

    /** Marks the chat with one member read. */
    public synchronized void markRead(long otherSideUserId) {
        ContentValues v = new ContentValues();
        v.put("Readed", 1);
        String[] key = args(c_Chat, otherSideUserId);
        // Messages and the chat session are both set to Readed = 1 under the same key, so unread
        // counts and the session flag agree afterwards.
        db().update("Message", v, "BehaviorType = ? and OtherSideUserId = ?", key);
        db().update("UserSessionStatus", v, "BehaviorType = ? and OtherSideUserId = ?", key);
    }

    /** The newest stored library, or null. */
    public QuestionLibrary getQuestionLibrary() {
        // The highest Version wins; with no rows this returns null.
        Cursor c = db().rawQuery("select QuestionJson from Question order by Version desc limit 1", null);
        try {
            return c.moveToFirst() ? gson.fromJson(c.getString(0), QuestionLibrary.class) : null;
        } finally {
            c.close();
        }
    }

    public void saveQuestionLibrary(QuestionLibrary library) {
        ContentValues v = new ContentValues();
        v.put("Version", library.Version);
        v.put("QuestionJson", gson.toJson(library));
        // A conflicting row is replaced, so saving a library again overwrites the stored copy.
        db().insertWithOnConflict("Question", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
