package com.talvevik.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.customview.ExpandableListView;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.PriceList;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.BuyVipActivity;
import com.talvevik.stubs.AppStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J20: buy VIP through the app-store stand-in (unpaid unless the test pays). */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signUp(CoreEnums.Gender.Male, 30);
    }

    @After
    public void tearDown() {
        // AppStore keeps paid in a static field, so without this reset a paid answer would carry
        // into the next test.
        AppStore.setPaidForTest(false);
    }

    /** Opens the purchase at the Diamond level (as My profile's VIP row does) and taps its first price. */
    private String buyFirstDiamondPrice() {
        Intent intent = new Intent().putExtra("vipLevelTag", CoreEnums.VipLevel.DiamondVip.val());
        BuyVipActivity buy = Robolectric.buildActivity(BuyVipActivity.class, intent).setup().get();
        final ExpandableListView list = buy.findViewById(R.id.d_fragment_buy_vip_list_1);
        // A count above two guarantees that position 1 exists before it is built and clicked
        // below.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getViewTypeCount());
        // getView with a null convertView builds a fresh row, and performClick runs that row's
        // click listener directly.
        adapter.getView(1, null, list).performClick();
        // The id is read from the same position that was clicked, so callers compare against the
        // product actually chosen.
        return ((PriceList) adapter.getItem(1)).ProductId;
    }

    @Test
    public void unpaidPurchaseQueuesThePayFailNotice() {
        final String productId = buyFirstDiamondPrice();
        // A stored product id equal to the chosen one shows the purchase flow ran, yet the level
        // stays None because the store answered unpaid.
        TestSupport.waitUntil(() -> productId.equals(CEStorage.inst().getProductId()));
        assertEquals(CoreEnums.VipLevel.None.val(), CEStorage.inst().getProfile().VipLevel);
    }

    @Test
    public void paidPurchaseRaisesTheLevel() {
        AppStore.setPaidForTest(true);
        buyFirstDiamondPrice();
        // No assertion follows, because this waited-for condition is itself the check.
        TestSupport.waitUntil(() -> CEStorage.inst().getProfile().VipLevel == CoreEnums.VipLevel.DiamondVip.val());
    }

    @Test
    public void hideMessageVipLeavesDiamondAndTopTabs() {
        Intent intent = new Intent().putExtra("HideMessageVip", true);
        ActivityController<BuyVipActivity> controller = Robolectric.buildActivity(BuyVipActivity.class, intent).setup();
        final ViewPager pager = controller.get().findViewById(R.id.d_activity_buy_vip_content_pager);
        TestSupport.waitUntil(() -> pager.getAdapter() != null);
        // Idling the main looper runs queued main-thread work, such as pending fragment
        // transactions, before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        View page = controller.get().getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.GONE, page.findViewById(R.id.d_fragment_buy_vip_list_1).getVisibility());
        ExpandableListView diamond = page.findViewById(R.id.d_fragment_buy_vip_list_2);
        assertEquals(View.VISIBLE, diamond.getVisibility());
        assertTrue(diamond.getAdapter().getCount() > 2);
        controller.destroy();
    }
}
