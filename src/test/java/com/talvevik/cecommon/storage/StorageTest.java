/*
 * Exercises the local storage singletons under Robolectric. Each test starts signed in as member 1
 * through saveLogin. It then feeds chat messages into MessageStorageV2 and reads back unread
 * counts, per-partner sessions and chat history. Signing in with another id switches both
 * CEStorage and MessageStorageV2 to that profile's data, and clearSession ends the login but keeps
 * the account name.
 */
package com.talvevik.cecommon.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.data.UserSessionStatus;
import com.talvevik.cecommon.data.UserV2_Register;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Storage rules: unread counts, one session per partner with the newest message, per-profile data. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private static final long c_Me = 1, c_Ann = 2, c_Bob = 3;

    @Before
    public void signIn() {
        signIn(c_Me);
    }

    /**
     * Builds a minimal login whose account and token come from the id, so id 1 gives acc1 and
     * token1; the log-out test depends on that account name.
     */
    private static void signIn(long id) {
        UserV2_Register r = new UserV2_Register();
        r.Account = "acc" + id;
        r.Token = "token" + id;
        r.Member = new Member();
        r.Member.Id = id;
        CEStorage.inst().saveLogin(r);
    }

    /**
     * Every message built here has the Chat behavior type, so all of them feed the sessions read
     * back for MessageBehaviorType.Chat.
     */
    private static Message chat(long messageId, long from, long to, long time, String content) {
        Message m = new Message();
        m.MessageId = messageId;
        m.UserId = from;
        m.ToUserId = to;
        m.Time = time;
        m.Content = content;
        m.BehaviorType = CoreEnums.MessageBehaviorType.Chat.val();
        return m;
    }

    @Test
    public void unreadCountsAndOneSessionPerPartnerWithTheNewestMessage() {
        MessageStorageV2 s = MessageStorageV2.inst();
        s.addMessages(Arrays.asList(chat(11, c_Ann, c_Me, 100, "a1"), chat(12, c_Bob, c_Me, 200, "b1"),
                chat(13, c_Ann, c_Me, 300, "a2"), chat(14, c_Me, c_Ann, 400, "mine")));
        // a late, older message and a repeated one change neither the last message nor the count
        s.addMessages(Arrays.asList(chat(15, c_Bob, c_Me, 50, "old"), chat(13, c_Ann, c_Me, 300, "a2")));

        // Of the five distinct messages only 11, 12, 13 and 15 are to me, since 14 is my own and
        // the repeated 13 counts once: 4 in all, 2 of them from Ann (11 and 13).
        assertEquals(4, s.getUnReadMessageCount());
        assertEquals(2, s.getUnReadMessageCount(c_Ann));
        List<UserSessionStatus> sessions = s.getSessions(CoreEnums.MessageBehaviorType.Chat);
        assertEquals(2, sessions.size());
        // Sessions are expected newest first. Ann's last message is my reply at time 400, while
        // Bob's stays b1 at 200 because the late message has time 50.
        assertEquals(c_Ann, sessions.get(0).OtherSideUserId);
        assertEquals("mine", sessions.get(0).Message);
        assertEquals(c_Bob, sessions.get(1).OtherSideUserId);
        assertEquals("b1", sessions.get(1).Message);
        assertEquals(0, sessions.get(0).Readed);

        // Marking Ann read leaves Bob's 12 and 15 unread, so the total drops from 4 to 2 and her
        // session's Readed turns to 1.
        s.markRead(c_Ann);
        assertEquals(2, s.getUnReadMessageCount());
        assertEquals(0, s.getUnReadMessageCount(c_Ann));
        assertEquals(1, s.getSessions(CoreEnums.MessageBehaviorType.Chat).get(0).Readed);
        // Ann's history holds 11, 13 and my 14 in time order, whichever side sent each one.
        List<Message> annChat = s.getChatMessages(c_Ann);
        assertEquals(3, annChat.size());
        assertEquals("a1", annChat.get(0).Content);
        assertEquals("mine", annChat.get(2).Content);
    }

    @Test
    public void eachProfileHasItsOwnDatabaseAndSets() {
        MessageStorageV2.inst().addMessages(Arrays.asList(chat(11, c_Ann, c_Me, 100, "a1")));
        CEStorage.inst().addHeartMoveUser(c_Ann);
        assertTrue(CEStorage.inst().isBodyShowLoved(c_Ann));

        // Bob's profile starts empty. Signing back in as me must show the unread message and
        // heart-move user stored before the switch.
        signIn(c_Bob);
        assertEquals(0, MessageStorageV2.inst().getUnReadMessageCount());
        assertFalse(CEStorage.inst().isBodyShowLoved(c_Ann));
        assertEquals(0, CEStorage.inst().getHeartMoveUsers().size());

        signIn(c_Me);
        assertEquals(1, MessageStorageV2.inst().getUnReadMessageCount());
        assertEquals(1, CEStorage.inst().getHeartMoveUsers().size());
    }

    @Test
    public void logOutKeepsTheAccountOnly() {
        CEStorage.inst().clearSession();
        assertEquals("acc1", CEStorage.inst().getAccount());
        assertNull(CEStorage.inst().getToken());
        assertNull(CEStorage.inst().getProfile());
    }
}
