/*
 * Shows the VIP purchase screen, either as a single price list for one VIP level or as two tabs
 * when no level was requested. onCreate reads the requested level and the hide flag from the
 * launching intent, sets the matching layout, and only then starts the server calls, because the
 * callbacks write into the views found here. Prices are fetched first, then the user's VIP info,
 * and the adapters are built only once both have arrived. vipPrices is filled by that callback and
 * read by the pager adapter, in the same order as displayLevels.
 */
package com.talvevik.dating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.talvevik.cecommon.activity.BaseBuyProductActivity;
import com.talvevik.cecommon.customview.ExpandableListView;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.MyVipInfo;
import com.talvevik.cecommon.data.VipPrice;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.server.ServerUtil_VipV2;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.fragment.BuyDiamondVipFragment;
import com.talvevik.dating.activity.fragment.BuyTopVipFragment;
import com.talvevik.dating.adapter.DBuyVipListAdapter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Map;

import me.xiaopan.psts.PagerSlidingTabStrip;

public class BuyVipActivity extends BaseBuyProductActivity {
    public static final int c_RequestCodeForBuyVip = 666;
    /**
     * Server level values whose prices are copied into vipPrices, position for position; the
     * default is set only when this is null or empty.
     */
    private int[] displayLevels;


    /**
     * Slot i holds the price for displayLevels[i], so with the default order slot 0 is MessageVip,
     * slot 1 DiamondVip and slot 2 TopVip; a slot stays null if the map has no such key.
     */
    private VipPrice[] vipPrices = new VipPrice[3];
    private CoreEnums.VipLevel vipLevel;
    private ExpandableListView vipLevelListView;
    private DBuyVipListAdapter vipPriceAdapter;
    private PagerSlidingTabStrip slidingTabs;
    private ViewPager buyVipContentViewPager;

    public final static String c_VipLevelTagKey = "vipLevelTag";
    public final static String c_HideMessageVip = "HideMessageVip";
    private boolean hideMessageVip;

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // A missing extra is read as 0.
        vipLevel = CoreEnums.VipLevel.valueOf(intent.getIntExtra(c_VipLevelTagKey, 0));
        hideMessageVip = intent.getBooleanExtra(c_HideMessageVip, false);
        if (displayLevels == null || displayLevels.length == 0) {
            displayLevels = new int[]{CoreEnums.VipLevel.MessageVip.val(), CoreEnums.VipLevel.DiamondVip.val(), CoreEnums.VipLevel.TopVip.val()};
        }
        // A level at or above MessageVip gets the single-list layout; any lower level gets the tab
        // layout whose fields the None case below uses.
        if (vipLevel.val() >= CoreEnums.VipLevel.MessageVip.val()) {
            showVipPrice();
        } else {
            showVipPriceMulti();
        }
        // Must run after the layout is chosen, since the callbacks use vipLevelListView or the
        // pager fields set above.
        initVipPrice();
    }

    private void showVipPriceMulti() {
        setContentView(R.layout.d_activity_buy_vip_multi);
        slidingTabs = $(R.id.d_vip_activity_tabs_title);
        buyVipContentViewPager = $(R.id.d_activity_buy_vip_content_pager);
    }


    private void showVipPrice() {
        setContentView(R.layout.d_activity_buy_vip);
        vipLevelListView = $(R.id.d_fragment_buy_vip_list_1);
    }


    private void initVipPrice() {

        // The VIP info request is nested inside the price success, so both results are at hand
        // together; a failure in either call leaves the screen with no adapter.
        ServerUtil_VipV2.Price(new IServerRequestHandler<Map<String, VipPrice>>() {
            @Override
            public void success(final Map<String, VipPrice> data) {
                ServerUtil_UserV2.MyVipInfo(new IServerRequestHandler<MyVipInfo>() {
                    @Override
                    public void success(final MyVipInfo d) {
                        // An empty map leaves every slot of vipPrices null.
                        if (!data.isEmpty()) {
                            for (int i = 0; i < displayLevels.length; i++) {
                                vipPrices[i] = data.get(String.valueOf(displayLevels[i]));
                            }
                        }
                        // Adapters are attached inside runOnUiThread because Android views must be
                        // changed on the UI thread.
                        BuyVipActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // None uses the pager fields from showVipPriceMulti; the other
                                // cases use the list from showVipPrice and pick the vipPrices slot
                                // for that level.
                                switch (vipLevel) {
                                    case None:
                                        VipContentAdapter vipContentAdapter = new VipContentAdapter(getSupportFragmentManager(), d);
                                        buyVipContentViewPager.setAdapter(vipContentAdapter);
                                        slidingTabs.setViewPager(buyVipContentViewPager);
                                        break;
                                    case MessageVip:
                                        vipPriceAdapter = new DBuyVipListAdapter(BuyVipActivity.this,
                                                vipPrices[0], d);
                                        vipLevelListView.setAdapter(vipPriceAdapter);
                                        break;
                                    case DiamondVip:
                                        vipPriceAdapter = new DBuyVipListAdapter(BuyVipActivity.this,
                                                vipPrices[1], d);
                                        vipLevelListView.setAdapter(vipPriceAdapter);
                                        break;
                                    case TopVip:
                                        vipPriceAdapter = new DBuyVipListAdapter(BuyVipActivity.this,
                                                vipPrices[2], d);
                                        vipLevelListView.setAdapter(vipPriceAdapter);
                                        break;
                                }

                            }
                        });
                    }

                    @Override
                    public void fail(Request request, @Nullable Response response, Exception error) {

                    }
                }, null, true);
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception error) {

            }
        }, null);

    }

    /**
     * Two-tab pager; its fragments read vipPrices, so it is only created after the price callback
     * has filled the array.
     */
    private class VipContentAdapter extends FragmentPagerAdapter {
        private MyVipInfo myVipInfo;

        public VipContentAdapter(FragmentManager fm, MyVipInfo d) {
            super(fm);
            this.myVipInfo = d;

        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                // The first tab gets the MessageVip and DiamondVip prices together, plus
                // hideMessageVip so that tab can leave out the message option.
                return BuyDiamondVipFragment.getInstance(BuyVipActivity.this, new VipPrice[]{vipPrices[0], vipPrices[1]}, myVipInfo, hideMessageVip);
            } else {
                return BuyTopVipFragment.getInstance(BuyVipActivity.this, vipPrices[2], myVipInfo);
            }

        }

        @Override
        public int getCount() {
            return 2;
        }
    }


}
