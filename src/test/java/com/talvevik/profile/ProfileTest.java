/*
 * Drives the member's own profile screens against a local server: the My profile tab and its VIP
 * rows, the edit-profile screen with its nickname, introduction and label sub-screens, and the
 * profile intercept screen. A sub-screen is opened by a click; the test captures the intent the
 * editor started for a result, builds that activity from it, and feeds the result code and intent
 * back by hand. Saving goes through a title bar's right area, and changes are checked in the
 * profile held by CEStorage. The store's paid flag is reset after every test.
 */
package com.talvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.activity.CEIntroductionActivity;
import com.talvevik.cecommon.activity.CELabelActivity;
import com.talvevik.cecommon.activity.CEUploadHeadActivity;
import com.talvevik.cecommon.customview.ExpandableListView;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.BuyVipActivity;
import com.talvevik.dating.activity.EditProfileActivity;
import com.talvevik.dating.activity.MainActivity;
import com.talvevik.dating.activity.ProfileInterceptActivity;
import com.talvevik.stubs.AppStore;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J13 my profile, J14 edit profile, J9 profile intercept, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The signed-up member, whose name and id the profile tab must show.
     */
    private Member me;

    @Before
    public void signUp() {
        TestSupport.startServer();
        me = TestSupport.signUp(CoreEnums.Gender.Male, 30).Member;
    }

    @After
    public void tearDown() {
        // Clears the paid answer the VIP purchase test sets, so no later test sees a paid store.
        AppStore.setPaidForTest(false);
    }

    /**
     * On these screens the right area of the given title bar is the save action.
     */
    private static void save(Activity a, int titleBarId) {
        ((TitleBarView) a.findViewById(titleBarId)).getRightAreaView().performClick();
    }

    @Test
    public void myProfileShowsMeAndVipRowOpensPurchaseAtItsLevel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.d_bottom_select_5).performClick();
        // Idling runs the tab switch so the profile fragment's views exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(me.Name, ((TextView) main.findViewById(R.id.d_fragment_my_profile_member_nickname)).getText().toString());
        // Only containment is checked, since the id line may carry text around the number.
        assertTrue(((TextView) main.findViewById(R.id.d_fragment_my_profile_member_id)).getText().toString().contains("" + me.Id));
        ListView vip = main.findViewById(R.id.d_fragment_my_profile_vip_leave_list);
        // Three VIP rows are expected; the second must open purchase with vipLevelTag 2, and the
        // default 0 makes a missing extra fail.
        TestSupport.waitUntil(() -> vip.getChildCount() == 3);
        vip.getChildAt(1).performClick();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyVipActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(2, buy.getIntExtra("vipLevelTag", 0));

        // Diamond bought there (the store answers paid): back on My profile its row says opened.
        AppStore.setPaidForTest(true);
        BuyVipActivity purchase = Robolectric.buildActivity(BuyVipActivity.class, buy).setup().get();
        ExpandableListView prices = purchase.findViewById(R.id.d_fragment_buy_vip_list_1);
        // The price list fills after the price request, so the test waits for more than two
        // entries before clicking entry 1, built here through getView.
        TestSupport.waitUntil(() -> prices.getAdapter() != null && prices.getAdapter().getCount() > 2);
        prices.getAdapter().getView(1, null, prices).performClick();
        // The purchase counts as done once the stored profile's level equals DiamondVip's value.
        TestSupport.waitUntil(() -> CEStorage.inst().getProfile().VipLevel == CoreEnums.VipLevel.DiamondVip.val());
        // Even a cancelled result handed back must make My profile redraw, so the second row has
        // to turn to the opened text.
        shadowOf(main).receiveResult(buy, Activity.RESULT_CANCELED, null);
        TestSupport.waitUntil(() -> main.getString(R.string.opened).equals(((TextView) vip.getChildAt(1)
                .findViewById(R.id.d_inflater_my_profile_vip_item_status)).getText().toString()));
    }

    @Test
    public void changedNicknameIsSentAndStored() {
        EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ce_include_intercept_input_nickname)).setText("Renamed");
        save(a, R.id.ce_title_bar_view);
        // A changed nickname is sent before the screen closes, so the stored name is checked only
        // after finishing.
        TestSupport.waitUntil(() -> a.isFinishing());
        assertEquals("Renamed", CEStorage.inst().getProfile().Name);
    }

    @Test
    public void introductionIsSavedThereAndShownOnReturn() {
        EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        a.findViewById(R.id.d_fragment_edit_personal_layout).performClick();
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        CEIntroductionActivity intro = Robolectric.buildActivity(CEIntroductionActivity.class, open).setup().get();
        ((EditText) intro.findViewById(R.id.ce_activity_introduction_input)).setText("Likes hiking");
        intro.findViewById(R.id.ce_activity_introduction_save).performClick();
        TestSupport.waitUntil(() -> intro.isFinishing());
        assertEquals("Likes hiking", CEStorage.inst().getProfile().Description);
        // The introduction screen's own result code and intent go back to the editor, which must
        // then show the text on its introduction button.
        shadowOf(a).receiveResult(open, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        assertEquals("Likes hiking", ((TextView) a.findViewById(R.id.d_fragment_edit_personal_input_introduction_button)).getText().toString());
    }

    @Test
    public void unchangedProfileClosesWithoutSending() {
        EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        save(a, R.id.ce_title_bar_view);
        // With nothing changed, save must finish the screen at once, with no wait as in the
        // changed cases.
        assertTrue(a.isFinishing());
    }

    /** Picks the first and third label on the label screen and hands its answer back. */
    private static void chooseTwoLabels(EditProfileActivity a) {
        // Clicks items 0 and 2; confirm must finish the label screen at once, and its result is
        // fed back so the editor saves the labels.
        a.findViewById(R.id.ce_include_intercept_select_label_area).performClick();
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        CELabelActivity labels = Robolectric.buildActivity(CELabelActivity.class, open).setup().get();
        GridView grid = labels.findViewById(R.id.ce_activity_label_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        labels.findViewById(R.id.ce_activity_label_confirm).performClick();
        assertTrue(labels.isFinishing());
        shadowOf(a).receiveResult(open, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
    }

    @Test
    public void labelsSavedAtOnceAndKeptWhenLabelScreenReturnsNone() {
        EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        chooseTwoLabels(a);
        GridView shown = a.findViewById(R.id.ce_include_intercept_select_label_list);
        // Labels are saved straight away: both the stored profile and the editor's grid must reach
        // two entries.
        TestSupport.waitUntil(() -> CEStorage.inst().getProfile().Labels.length == 2 && shown.getCount() == 2);

        a.findViewById(R.id.ce_include_intercept_select_label_area).performClick();
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled label screen returning no data must leave the two shown labels in place.
        shadowOf(a).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals(2, shown.getCount());
    }

    @Test
    public void labelsTheServerDidNotSaveAreNotShownAndTheErrorIs() throws Exception {
        EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Requesting the local server's stop path before choosing labels makes the label save
        // fail, so the error handling can be checked.
        new URL("http://127.0.0.1:8920/Stub/Stop").openStream().close();
        chooseTwoLabels(a);
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // After the error toast the label grid must stay empty, since the server kept nothing.
        assertEquals(0, ((GridView) a.findViewById(R.id.ce_include_intercept_select_label_list)).getCount());
    }

    @Test
    public void profileInterceptUploadsHeadAndSavesChangesOrClosesAtOnce() throws Exception {
        // An unchanged intercept screen must close as soon as save is pressed.
        ProfileInterceptActivity same = Robolectric.buildActivity(ProfileInterceptActivity.class).setup().get();
        save(same, R.id.d_activity_profile_intercept_title_bar);
        assertTrue(same.isFinishing());

        ProfileInterceptActivity a = Robolectric.buildActivity(ProfileInterceptActivity.class).setup().get();
        a.findViewById(R.id.d_activity_profile_intercept_upload_head).performClick();
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        CEUploadHeadActivity head = Robolectric.buildActivity(CEUploadHeadActivity.class, open).setup().get();
        // The head upload reuses PhotosTest.pick; only the result code is passed back, and the
        // head view must then be visible.
        PhotosTest.pick(head);
        TestSupport.waitUntil(() -> head.isFinishing());
        shadowOf(a).receiveResult(open, shadowOf(head).getResultCode(), null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.d_activity_profile_intercept_head_view).getVisibility());

        // The nickname field is the first child of the right part of the first line in the
        // intercept screen's lines container.
        ViewGroup nicknameLine = ((ViewGroup) a.findViewById(R.id.d_activity_profile_intercept_lines)).getChildAt(0)
                .findViewById(R.id.c_activity_profile_line_right);
        ((EditText) nicknameLine.getChildAt(0)).setText("Intercepted");
        save(a, R.id.d_activity_profile_intercept_title_bar);
        TestSupport.waitUntil(() -> a.isFinishing());
        // Saving sends the new nickname and closes the screen, after which the stored profile must
        // hold it.
        assertEquals("Intercepted", CEStorage.inst().getProfile().Name);
    }
}
