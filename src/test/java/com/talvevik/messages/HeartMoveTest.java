/*
 * Drives the heart-move cards on MainActivity and the list of liked members. topCard waits for the
 * cards and returns the last child, the one drawn on top. swipe sends down, move and up events
 * across the card view, with a dx of 0 acting as a tap. The tests check the like count and liked
 * icon after a right swipe, which members a left swipe skips, the next-page load and the
 * no-more-data toast, and the VIP badge on a recycled list row.
 */
package com.talvevik.messages;

import static com.talvevik.messages.MessageSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.talvevik.TestSupport;
import com.talvevik.cecommon.data.ChatUserInfo;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.server.ObjectUploadUtil;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.storage.MessageStorageV2;
import com.talvevik.cecommon.thirdparty.swipeCards.SwipeCardsView;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.HeartMoveListActivity;
import com.talvevik.dating.activity.MainActivity;
import com.talvevik.dating.activity.UserDetailActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J6 heart-move cards: a right swipe counts, marks the card liked and lists the member; paging and the last card. */
@RunWith(RobolectricTestRunner.class)
public class HeartMoveTest {

    private static View topCard(MainActivity main) {
        SwipeCardsView cards = main.findViewById(R.id.d_fragment_heart_move_swipe_card);
        TestSupport.waitUntil(() -> cards.getChildCount() > 0);
        // The last child is drawn above the others, so it is the card a swipe acts on.
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    private static void swipeRight(View cards) {
        swipe(cards, cards.getWidth() / 2f);
    }

    /** Drags across the cards by dx (0: a tap). */
    private static void swipe(View cards, float dx) {
        long t = SystemClock.uptimeMillis();
        // Every swipe starts at the centre. Half the width to the right is a like, half to the
        // left a skip, and a dx of 0 is a tap.
        float y = cards.getHeight() / 2f, x = cards.getWidth() / 2f, end = x + dx;
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, end, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, end, y, 0));
    }

    @Test
    public void rightSwipeCountsShowsLikedIconAndListsMember() {
        TestSupport.startServer();
        TestSupport.signUp(CoreEnums.Gender.Male, 30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String name = text(topCard(main), R.id.d_inflater_heart_move_nickname);
        swipeRight(main.findViewById(R.id.d_fragment_heart_move_swipe_card));
        // One right swipe sets the counter to 1.
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.d_fragment_heart_move_count_view));

        main.findViewById(R.id.d_fragment_heart_move_count_view).performClick();
        // The counter opens HeartMoveListActivity for a result, and its intent is replayed to
        // build that activity.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        HeartMoveListActivity list = Robolectric.buildActivity(HeartMoveListActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.d_activity_heart_move_list_view);
        View row = MessageSteps.row(rows, 0);
        assertEquals(name, text(row, R.id.ce_inflater_heart_move_list_item_name));
        rows.performItemClick(row, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());

        // A new MainActivity shows the same member again, now with the liked icon, so the like is
        // kept beyond the first screen.
        View again = topCard(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(name, text(again, R.id.d_inflater_heart_move_nickname));
        RoundedDrawable like = (RoundedDrawable) ((ImageView) again.findViewById(R.id.d_inflater_heart_move_like_button)).getDrawable();
        assertEquals(R.drawable.heart_move_liked_icon, shadowOf(like.getSourceBitmap()).getCreatedFromResId());
    }

    @Test
    public void nextPageLoadsFiveBeforeTheEndAndTheLastCardSaysNoMore() throws Exception {
        TestSupport.startServer();
        File photo = File.createTempFile("body", ".png");
        // Three placeholder bytes are enough for the upload. Each of the three women uploads the
        // file as her body show just after signing up, while her session is current.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        UserV2_Register last = null;
        for (int i = 0; i < 3; i++) {
            last = TestSupport.signUp(CoreEnums.Gender.Female, 20 + i);
            TestSupport.<Member>call(h -> ObjectUploadUtil.UploadMySimpleObject(photo.getPath(), CoreEnums.CloudObjectType.BodyShow, h, null));
        }
        TestSupport.signUp(CoreEnums.Gender.Male, 30);
        // 7 members with body shows: page 1 brings 5, and its first card (five from the end) loads page 2.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long lastId = last.Member.Id;
        // The test waits until the last woman's member record has a name, meaning the cards' data
        // has been stored.
        TestSupport.waitUntil(() -> MessageStorageV2.inst().getMember(lastId).Name != null);
        View cards = main.findViewById(R.id.d_fragment_heart_move_swipe_card);
        topCard(main);
        // A tap with no movement opens the member's details instead of swiping.
        swipe(cards, 0);
        assertEquals(UserDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < 5; i++) {
            swipe(cards, -cards.getWidth() / 2f);
        }
        // Five left swipes show no toast and leave the counter at 0, because skipped cards are not
        // counted.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(main.getWindow().getDecorView(), R.id.d_fragment_heart_move_count_view));
        swipe(cards, -cards.getWidth() / 2f);
        // The next swipe past the last card brings the no-more-data toast.
        assertEquals(main.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListRowReusedForAVipMemberShowsTheBadge() {
        TestSupport.startServer();
        TestSupport.signUp(CoreEnums.Gender.Male, 30);
        // Only the first two members of page 1 are kept, and the second becomes Diamond VIP in
        // local storage only.
        List<Member> two = TestSupport.<List<Member>>call(h -> ServerUtil_UserV2.HeartMoveList(1, h, null)).subList(0, 2);
        two.get(1).VipLevel = CoreEnums.VipLevel.DiamondVip.val();
        MessageStorageV2.inst().saveMembers(two);
        for (Member m : two) {
            CEStorage.inst().addHeartMoveUser(m.Id);
        }
        HeartMoveListActivity list = Robolectric.buildActivity(HeartMoveListActivity.class).setup().get();
        ListAdapter rows = ((ListView) list.findViewById(R.id.d_activity_heart_move_list_view)).getAdapter();
        // The list's order is not fixed here, so the VIP row's position is looked up.
        int vip = ((ChatUserInfo) rows.getItem(0)).VipLevel > 0 ? 0 : 1;
        // The VIP row is built into the view made for the other member, so the badge must be
        // turned on again when a row is reused.
        View row = rows.getView(vip, rows.getView(1 - vip, null, null), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ce_inflater_heart_move_list_item_vip).getVisibility());
    }
}
