/*
 * Checks the home screen. A message sent by another member before home opens must appear as a
 * badge count and a chat broadcast. The second tab must hide the first fragment, and the third tab
 * must open MeetActivity while the shown tab stays. The test signs up two accounts and switches
 * the stored login between them to act as either one.
 */
package com.talvevik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.TestSupport;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.MainActivity;
import com.talvevik.dating.activity.MeetActivity;
import com.talvevik.dating.activity.fragment.HeartMoveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: tabs, the tab behind MeetActivity, and the unread badge fed by the sync while home is shown. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void tabsSelectAndNewMessagesReachTheBadge() {
        TestSupport.startServer();
        UserV2_Register other = TestSupport.signUp(CoreEnums.Gender.Female, 24);
        final UserV2_Register me = TestSupport.signUp(CoreEnums.Gender.Male, 26);
        // The second signUp left me as the current login; switching to her makes the send below
        // come from her.
        CEStorage.inst().saveLogin(other);
        final boolean[] sent = new boolean[1];
        ServerUtil_UserV2.SendMessage(me.Member.Id, "hello", new IServerRequestHandler<Message>() {
            @Override
            public void success(Message data) {
                sent[0] = true;
            }

            @Override
            public void fail(Request request, Response response, Exception e) {
            }
        }, null);
        // Waits until the message exists on the server before home opens and syncs as me.
        TestSupport.waitUntil(() -> sent[0]);
        CEStorage.inst().saveLogin(me);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView badge = main.findViewById(R.id.d_bottom_select_bar_layout_message_count);
        // The badge becomes visible only after home's sync brings the unread message in, so the
        // test waits for it.
        TestSupport.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        boolean broadcast = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The chat-message broadcast only has to be among the sent intents; order and count
            // are not checked.
            broadcast |= "com.tingyisou.haschatmessagebroadcast".equals(intent.getAction());
        }
        assertTrue(broadcast);

        main.findViewById(R.id.d_bottom_select_2).performClick();
        TestSupport.waitUntil(() -> main.getSearchFragment().isVisible());
        Fragment heartMove = main.getSupportFragmentManager().getFragments().get(0);
        // Tab two shows the search fragment and hides the first, heart-move fragment instead of
        // removing it.
        assertTrue(heartMove instanceof HeartMoveFragment && heartMove.isHidden());
        int white = main.getResources().getColor(R.color.white);
        assertEquals(white, ((TextView) main.findViewById(R.id.d_bottom_select_text_2)).getCurrentTextColor());
        // Only the selected tab's label turns white.
        assertFalse(white == ((TextView) main.findViewById(R.id.d_bottom_select_text_1)).getCurrentTextColor());

        main.findViewById(R.id.d_bottom_select_3).performClick();
        assertEquals(MeetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening MeetActivity leaves the search tab shown behind it.
        assertTrue(main.getSearchFragment().isVisible());
    }
}
