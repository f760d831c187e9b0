/*
 * Drives the top notice bar that shows over MainActivity, checking the order of its notices and
 * where a tap on each one leads. The test registers members on the test server, stores a visit and
 * a chat from a local member, and sends the app's broadcasts with receive. bar finds the bar's
 * text in whatever windows the shadow WindowManager holds, and nextStarted skips started
 * activities until it reaches the expected one. After the recommend, visitor and chat notices, the
 * test reads the chat to clear its notice, then checks the pay-fail notice and its close button.
 */
package com.talvevik.cecommon.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.dating.R;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.dating.activity.ChatActivity;
import com.talvevik.dating.activity.DVisitorHMListActivity;
import com.talvevik.dating.activity.MainActivity;
import com.talvevik.dating.activity.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

/** J21: the top tip bar over MainActivity, fed by the sync and the broadcasts as the app receives them (J10: reading a chat updates it). */
@RunWith(RobolectricTestRunner.class)
public class TopTipTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Limiting the broadcast to the app's package and idling the main looper lets the app's
     * receivers run before the next assertion.
     */
    private void receive(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bar's text view while its window is shown, else null. */
    private TextView bar() {
        // The bar is its own window rather than part of the activity's view tree, so the test
        // searches every view added through the WindowManager.
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            TextView text = v.findViewById(R.id.top_message_bar_content_text);
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private Intent nextStarted(Class<?> activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started before the one under test, so earlier intents are
        // skipped.
        while (!intent.getComponent().getClassName().equals(activity.getName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void noticesQueueOverMainAndTapsRouteThem() {
        TestSupport.startServer();
        UserV2_Register me = TestSupport.signUp(CoreEnums.Gender.Male, 30);
        Member eve = TestSupport.<UserV2_Register>call(h -> ServerUtil_UserV2.Register(CoreEnums.Gender.Female, 24, h, null)).Member;
        Member ann = new Member();
        ann.Id = 9001;
        ann.Name = "Ann";
        // Ann lives only in local storage under id 9001. Her visit and her chat message give the
        // bar a visitor notice and an unread-chat notice to queue.
        MessageStorageV2.inst().saveMembers(Arrays.asList(ann));
        Message visit = new Message(), hi = new Message();
        visit.UserId = hi.UserId = ann.Id;
        visit.ToUserId = hi.ToUserId = me.Member.Id;
        visit.BehaviorType = CoreEnums.MessageBehaviorType.Visitor.val();
        hi.BehaviorType = CoreEnums.MessageBehaviorType.Chat.val();
        hi.Content = "hi";
        MessageStorageV2.inst().addMessages(Arrays.asList(visit, hi));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();

        // The first sync recommends the member who signed up after me.
        TestSupport.waitUntil(() -> bar() != null);
        receive(new Intent("com.tingyisou.hasNewVisitorsIntent"));
        receive(new Intent("com.tingyisou.haschatmessagebroadcast"));
        // The recommend notice for the member registered after me comes first, ahead of the
        // visitor and chat notices queued before it.
        assertEquals(main.getString(R.string.top_message_bar_tile_4, eve.Name), bar().getText().toString());
        bar().performClick();
        assertEquals(eve.Id, nextStarted(UserDetailActivity.class).getLongExtra("ExtraMemberId", 0));
        // Each tap opens that notice's target and moves the bar on to the next queued notice.
        assertEquals(main.getString(R.string.top_message_bar_tile_3, "Ann"), bar().getText().toString());

        bar().performClick();
        assertEquals(CoreEnums.MessageBehaviorType.Visitor,
                nextStarted(DVisitorHMListActivity.class).getSerializableExtra("MessageBehaviorType"));
        // Tile 2 shows the unread chat count, one here for Ann's hi.
        assertEquals(main.getString(R.string.top_message_bar_tile_2, "1"), bar().getText().toString());

        // chat -> the messages tab, where the bar does not show; back on tab 0 a new chat notice
        // shows, and reading that chat drops it and the tab badge
        bar().performClick();
        // The chat notice leads to the messages tab, where the bar is hidden.
        assertNull(bar());
        main.findViewById(R.id.d_bottom_select_1).performClick();
        receive(new Intent("com.tingyisou.haschatmessagebroadcast"));
        assertEquals(main.getString(R.string.top_message_bar_tile_2, "1"), bar().getText().toString());
        // Opening Ann's chat while home is paused marks her message read. On resume both the
        // notice and the tab's count badge must be gone.
        home.pause();
        Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("ChatUserId", ann.Id)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        home.resume();
        assertNull(bar());
        assertEquals(View.GONE, main.findViewById(R.id.d_bottom_select_bar_layout_message_count).getVisibility());

        // an unpaid purchase: pay-fail notice, its product kept for buying again; close clears all
        main.buyProduct("vip_2_1");
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase is never paid, but its product id stays stored so it can be bought again.
        assertEquals("vip_2_1", CEStorage.inst().getProductId());
        receive(new Intent("com.tingyisou.UnReadMessageCountChange"));
        assertEquals(main.getString(R.string.top_message_bar_tile_1), bar().getText().toString());
        // The close button sits in the bar's window, outside the text view, so it is found through
        // the root view.
        bar().getRootView().findViewById(R.id.top_message_bar_close_button).performClick();
        assertNull(bar());
        // Switching tabs shows no notice again, which proves the close cleared the whole queue
        // rather than only the current notice.
        main.findViewById(R.id.d_bottom_select_2).performClick();
        assertNull(bar());
    }
}
