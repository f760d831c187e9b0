package com.talvevik.messages;

import static com.talvevik.messages.MessageSteps.as;
import static com.talvevik.TestSupport.call;
import static com.talvevik.messages.MessageSteps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.data.SyncData;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.MessageStorageV2;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.BuyVipActivity;
import com.talvevik.dating.activity.ChatActivity;
import com.talvevik.dating.activity.DSettingMultiQuestionActivity;
import com.talvevik.dating.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** J11 the chat with a member, J22 the questions chosen for it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private UserV2_Register ann;
    private UserV2_Register me;

    @Before
    public void signUp() {
        TestSupport.startServer();
        ann = TestSupport.signUp(CoreEnums.Gender.Female, 25);
        me = TestSupport.signUp(CoreEnums.Gender.Male, 30);
    }

    private ChatActivity openChat() {
        // ChatUserId selects Ann's chat.
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("ChatUserId", ann.Member.Id)).setup().get();
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.ce_activity_chat_input)).setText(text);
        chat.findViewById(R.id.ce_activity_chat_send).performClick();
    }

    private static Message item(ListView list, int position) {
        return (Message) list.getItemAtPosition(position);
    }

    @Test
    public void messageVipSendsTextThatIsStoredShownAndReceived() {
        MessageSteps.sayHi(ann, me);
        MessageSteps.becomeVip(CoreEnums.VipLevel.MessageVip);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity's sync brings in Ann's greeting, so the test waits for one unread message
        // from her.
        TestSupport.waitUntil(() -> MessageStorageV2.inst().getUnReadMessageCount(ann.Member.Id) == 1);

        // Home is paused before the chat opens, and opening the chat marks Ann's messages read, so
        // her unread count is 0 at once.
        home.pause();
        ChatActivity chat = openChat();
        assertEquals(0, MessageStorageV2.inst().getUnReadMessageCount(ann.Member.Id));
        ListView list = chat.findViewById(R.id.ce_activity_chat_list);
        type(chat, "Hello Ann");
        // The list then holds Ann's greeting and my text, oldest first, and storage keeps the text
        // at index 1.
        TestSupport.waitUntil(() -> list.getCount() == 2);
        assertEquals(ann.Member.Id, item(list, 0).UserId);
        assertEquals("Hello Ann", item(list, 1).Content);
        assertEquals("Hello Ann", MessageStorageV2.inst().getChatMessages(ann.Member.Id).get(1).Content);

        // The block runs as Ann: her sync must end with my text, and her reply is sent to me
        // before the session returns to me.
        as(ann, () -> {
            SyncData received = call(h -> ServerUtil_UserV2.Sync(h, null));
            assertEquals("Hello Ann", received.Messages.get(received.Messages.size() - 1).Content);
            TestSupport.<Message>call(h -> ServerUtil_UserV2.SendMessage(me.Member.Id, "Table for two booked", h, null));
        }, me);
        // Home keeps syncing behind the chat, which shows the reply at once, read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestSupport.waitUntil(() -> list.getCount() == 3);
        assertEquals("Table for two booked", item(list, 2).Content);
        // The reply arrives while the chat is open, so it is stored as already read.
        assertEquals(0, MessageStorageV2.inst().getUnReadMessageCount(ann.Member.Id));
    }

    @Test
    public void belowMessageVipSendOpensPurchase() {
        ChatActivity chat = openChat();
        type(chat, "Hello Ann");
        // Without message VIP the send opens BuyVipActivity.
        nextStarted(chat, BuyVipActivity.class);
    }

    @Test
    public void chosenQuestionsComeBackAndAreSent() {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.ce_activity_chat_questions).performClick();
        // The question picker is started for a result, and its intent is kept so the result can be
        // fed back to the chat later.
        ShadowActivity.IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(DSettingMultiQuestionActivity.class.getName(), open.intent.getComponent().getClassName());

        DSettingMultiQuestionActivity questions = Robolectric.buildActivity(DSettingMultiQuestionActivity.class, open.intent).setup().get();
        ListView choices = questions.findViewById(R.id.ce_activity_setting_multi_question_list);
        MessageSteps.row(choices, 2);
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        questions.findViewById(R.id.ce_activity_setting_multi_question_confirm).performClick();
        ArrayList<String> chosen = shadowOf(questions).getResultIntent().getStringArrayListExtra("questions");
        // The result lists the picked rows in row order, and each one comes from the stored
        // question library.
        assertEquals(Arrays.asList(choices.getItemAtPosition(0), choices.getItemAtPosition(2)), chosen);
        assertTrue(MessageStorageV2.inst().getQuestionLibrary().Questions.containsAll(chosen));

        // With both questions handed back, the chat sends them, so its list grows to two.
        shadowOf(chat).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(questions).getResultIntent());
        ListView list = chat.findViewById(R.id.ce_activity_chat_list);
        TestSupport.waitUntil(() -> list.getCount() == 2);
    }
}
