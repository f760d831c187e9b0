package com.talvevik.messages;

import static com.talvevik.messages.MessageSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.talvevik.TestSupport;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.thirdparty.swipeCards.SwipeCardsView;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.HeartMoveListActivity;
import com.talvevik.dating.activity.MainActivity;
import com.talvevik.dating.activity.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J6 heart-move cards: a right swipe counts, marks the card liked and lists the member. */
@RunWith(RobolectricTestRunner.class)
public class HeartMoveTest {

    private static View topCard(MainActivity main) {
        SwipeCardsView cards = main.findViewById(R.id.d_fragment_heart_move_swipe_card);
        TestSupport.waitUntil(() -> cards.getChildCount() > 0);
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    private static void swipeRight(View cards) {
        long t = SystemClock.uptimeMillis();
        float y = cards.getHeight() / 2f, x = cards.getWidth() / 4f, end = x + cards.getWidth() / 2f;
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
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.d_fragment_heart_move_count_view));

        main.findViewById(R.id.d_fragment_heart_move_count_view).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        HeartMoveListActivity list = Robolectric.buildActivity(HeartMoveListActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.d_activity_heart_move_list_view);
        View row = MessageSteps.row(rows, 0);
        assertEquals(name, text(row, R.id.ce_inflater_heart_move_list_item_name));
        rows.performItemClick(row, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());

        View again = topCard(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(name, text(again, R.id.d_inflater_heart_move_nickname));
        RoundedDrawable like = (RoundedDrawable) ((ImageView) again.findViewById(R.id.d_inflater_heart_move_like_button)).getDrawable();
        assertEquals(R.drawable.heart_move_liked_icon, shadowOf(like.getSourceBitmap()).getCreatedFromResId());
    }
}
