/*
 * Calls the server client methods directly and checks what reaches success or fail, including
 * state that one member's calls leave for another. Result collects one answer and also serves as
 * the wait condition; get() requires that no error arrived. Each test starts on a reset server,
 * and signUp also stores the new account as the current login.
 */
package com.talvevik.cecommon.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.TestSupport;
import com.talvevik.cecommon.customview.ServerParamEditText;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.data.SearchFilter;
import com.talvevik.cecommon.data.SyncData;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.storage.MessageStorageV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The client against the server stand-in: answers, refusals and state across members. */
@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {

    /** A handler that a test waits on. */
    static class Result<T> implements IServerRequestHandler<T>, Callable<Boolean> {
        /**
         * Volatile because the callbacks run on the HTTP client's thread while the test thread
         * polls.
         */
        volatile T data;
        volatile Exception error;
        volatile boolean done;

        @Override
        public void success(T d) {
            data = d;
            // done is written after data, so a reader that sees done also sees data.
            done = true;
        }

        @Override
        public void fail(Request request, Response response, Exception e) {
            error = e;
            done = true;
        }

        @Override
        public Boolean call() {
            return done;
        }

        T get() {
            // Waits up to the waitUntil limit and then requires success; data may still be null.
            TestSupport.waitUntil(this);
            assertNull(error);
            return data;
        }
    }

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private ServerParamEditText editor(String name, String old) {
        // One profile field editor: a parameter name with the text it started from.
        return new ServerParamEditText(RuntimeEnvironment.getApplication()).setOldText(old).setServerParamName(name);
    }

    @Test
    public void wrongPasswordMessageReachesFail() {
        UserV2_Register me = TestSupport.signUp(CoreEnums.Gender.Male, 30);
        Result<UserV2_Register> login = new Result<>();
        ServerUtil_UserV2.Login(me.Account, me.Password + "1", login, null);
        TestSupport.waitUntil(login);
        // The server's refusal text must arrive as the exception's message in fail.
        assertEquals("Wrong account or password", login.error.getMessage());

        Result<UserV2_Register> again = new Result<>();
        ServerUtil_UserV2.Login(me.Account, me.Password, again, null);
        // A failed attempt must not block the account: the right password still logs in as the
        // same member.
        assertEquals(me.Member.Id, again.get().Member.Id);
    }

    @Test
    public void setProfileSendsOnlyChangedEditors() {
        Member m = TestSupport.signUp(CoreEnums.Gender.Female, 24).Member;
        ServerParamEditText name = editor("name", m.Name);
        ServerParamEditText height = editor("height", "");
        List<ServerParamEditText> editors = Arrays.asList(name, height);
        // With no editor changed, SetProfile sends nothing and returns false.
        assertFalse(ServerUtil_UserV2.SetProfile(editors, new Result<Member>(), null));

        height.setText("165cm");
        Result<Member> saved = new Result<>();
        assertTrue(ServerUtil_UserV2.SetProfile(editors, saved, null));
        // The text 165cm must come back as height 165 while the untouched name keeps its value;
        // MyProfile then confirms the stored height.
        assertEquals(165, saved.get().Height);
        assertEquals(m.Name, saved.data.Name);

        Result<Member> mine = new Result<>();
        ServerUtil_UserV2.MyProfile(mine, null);
        assertEquals(165, mine.get().Height);
    }

    @Test
    public void areaFilterLimitsHomeList() {
        UserV2_Register her = TestSupport.signUp(CoreEnums.Gender.Female, 26);
        ServerParamEditText area = editor("province", her.Member.Area);
        area.setText("Seattle");
        Result<Member> moved = new Result<>();
        // The province editor moves her to Seattle, the area the filter then selects.
        ServerUtil_UserV2.SetProfile(Collections.singletonList(area), moved, null);
        assertEquals("Seattle", moved.get().Area);
        // This signUp makes a male account the current login, so the filter and home list below
        // belong to him.
        TestSupport.signUp(CoreEnums.Gender.Male, 28);
        SearchFilter filter = new SearchFilter();
        filter.Province = "Seattle";
        Result<ServerUtil.EmptyResult> set = new Result<>();
        ServerUtil_UserV2.SetSearchFilter(filter, set, null);
        set.get();
        Result<List<Member>> home = new Result<>();
        ServerUtil_UserV2.HomeUserList(1, home, null);
        // Only her matches the province filter, so the first page holds exactly one member.
        assertEquals(1, home.get().size());
        assertEquals(her.Member.Id, home.data.get(0).Id);
    }

    @Test
    public void sayHiReachesTheOtherMembersSync() {
        UserV2_Register her = TestSupport.signUp(CoreEnums.Gender.Female, 22);
        UserV2_Register me = TestSupport.signUp(CoreEnums.Gender.Male, 25);
        Result<ServerUtil.EmptyResult> hi = new Result<>();
        ServerUtil_UserV2.SayHi(her.Member.Id, hi, null);
        hi.get();

        // Syncing as her must deliver the say-hi as one chat message from me and store my member
        // details locally.
        CEStorage.inst().saveLogin(her);
        Result<SyncData> sync = new Result<>();
        ServerUtil_UserV2.Sync(sync, null);
        List<Message> messages = sync.get().Messages;
        assertEquals(1, messages.size());
        assertEquals(me.Member.Id, messages.get(0).UserId);
        assertEquals(CoreEnums.MessageBehaviorType.Chat.val(), messages.get(0).BehaviorType);
        assertNotNull(MessageStorageV2.inst().getMember(me.Member.Id).Name);

        Result<SyncData> next = new Result<>();
        ServerUtil_UserV2.Sync(next, null);
        // A second sync returns nothing, so each message is delivered once.
        assertTrue(next.get().Messages.isEmpty());
    }
}
