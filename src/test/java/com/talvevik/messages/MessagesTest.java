/*
 * Checks that actions taken by another member on the local server reach the signed-in member's
 * messages tab once MainActivity syncs. Before each test the server is started and ann and then me
 * sign up; steps that must run as ann go through MessageSteps.as, which swaps the stored login and
 * restores me. One test has ann greet me and follows the unread chat row into ChatActivity. The
 * other has ann view my detail, then follows the visitors row into DVisitorHMListActivity, where a
 * visitor row leads to purchase until DiamondVip is bought and to the visitor's detail afterwards.
 */
package com.talvevik.messages;

import static com.talvevik.messages.MessageSteps.as;
import static com.talvevik.messages.MessageSteps.assertRowNamed;
import static com.talvevik.messages.MessageSteps.nextStarted;
import static com.talvevik.messages.MessageSteps.row;
import static com.talvevik.messages.MessageSteps.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.storage.MessageStorageV2;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.BuyVipActivity;
import com.talvevik.dating.activity.ChatActivity;
import com.talvevik.dating.activity.DVisitorHMListActivity;
import com.talvevik.dating.activity.MainActivity;
import com.talvevik.dating.activity.UserDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10 the messages tab, J12 the visitors list: what another member did reaches me through the sync. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Set anew before each test; ann is the other member, me the account that MessageSteps.as
     * signs back in after each borrowed step.
     */
    private UserV2_Register ann;
    private UserV2_Register me;

    @Before
    public void signUp() {
        TestSupport.startServer();
        ann = TestSupport.signUp(CoreEnums.Gender.Female, 25);
        me = TestSupport.signUp(CoreEnums.Gender.Male, 30);
    }

    /**
     * Clicking the bottom selector switches MainActivity to the messages fragment, whose list is
     * then found through the activity.
     */
    private ListView openMessagesTab(MainActivity main) {
        main.findViewById(R.id.d_bottom_select_4).performClick();
        return main.findViewById(R.id.ce_fragment_message_list);
    }

    @Test
    public void sayHiFromAnotherMemberShowsAsUnreadChatRow() {
        MessageSteps.sayHi(ann, me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for exactly one unread message makes sure the sync has stored the greeting
        // before the tab is opened.
        TestSupport.waitUntil(() -> MessageStorageV2.inst().getUnReadMessageCount() == 1);
        ListView list = openMessagesTab(main);
        // ann's chat is expected at position 1, so another row sits first in the list.
        assertRowNamed(list, 1, ann.Member.Name);
        View annRow = row(list, 1);
        assertEquals("1", text(annRow, R.id.ce_inflater_message_line_unread));
        // The row's content must equal the first message stored for ann's chat.
        assertEquals(MessageStorageV2.inst().getChatMessages(ann.Member.Id).get(0).Content,
                text(annRow, R.id.ce_inflater_message_line_content));
        annRow.performClick();
        // 0 is the fallback, so a missing ChatUserId extra fails the check instead of passing
        // silently.
        assertEquals(ann.Member.Id, nextStarted(main, ChatActivity.class).getLongExtra("ChatUserId", 0));
    }

    @Test
    public void visitReachesVisitorListAndOpensPurchaseBelowDiamond() {
        // Opening my detail while signed in as ann is what produces the visit; the wait on the age
        // field keeps the login from switching back before the screen has loaded.
        as(ann, () -> {
            UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                    new Intent().putExtra("ExtraMemberId", me.Member.Id)).setup().get();
            TextView age = detail.findViewById(R.id.d_include_activity_user_detail_age);
            TestSupport.waitUntil(() -> age.getText().length() > 0);
        }, me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One Visitor entry in local storage shows the sync has picked up ann's visit.
        TestSupport.waitUntil(() -> MessageStorageV2.inst().getBehaviorUserInfos(CoreEnums.MessageBehaviorType.Visitor).list.size() == 1);
        row(openMessagesTab(main), 0).performClick();
        Intent open = nextStarted(main, DVisitorHMListActivity.class);
        DVisitorHMListActivity visitors = Robolectric.buildActivity(DVisitorHMListActivity.class, open).setup().get();
        ListView list = visitors.findViewById(R.id.ce_activity_visitor_list_view);
        assertRowNamed(list, 0, ann.Member.Name);
        row(list, 0).performClick();
        // Below DiamondVip the visitor row opens purchase; buying the level and storing the raised
        // profile is enough for the same list to open the detail on the next click.
        nextStarted(visitors, BuyVipActivity.class);
        MessageSteps.becomeVip(CoreEnums.VipLevel.DiamondVip);
        row(list, 0).performClick();
        assertEquals(ann.Member.Id, nextStarted(visitors, UserDetailActivity.class).getLongExtra("ExtraMemberId", 0));
        // The top tip bar sends the type as the enum.
        DVisitorHMListActivity fromTopTip = Robolectric.buildActivity(DVisitorHMListActivity.class,
                new Intent().putExtra("MessageBehaviorType", CoreEnums.MessageBehaviorType.Visitor)).setup().get();
        // The list must fill the same way when the type arrives as an enum extra rather than
        // through the intent the messages row built.
        assertRowNamed((ListView) fromTopTip.findViewById(R.id.ce_activity_visitor_list_view), 0, ann.Member.Name);
    }
}
