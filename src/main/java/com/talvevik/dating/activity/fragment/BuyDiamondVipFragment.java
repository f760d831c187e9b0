/*
 * Shows the diamond-tier VIP price lists, each entry of the price array filling one numbered list
 * view in the layout, with the first list optionally hidden. Callers go through getInstance, which
 * stores the activity, prices and VIP info on one shared static instance and returns it.
 * onActivityCreated later reads those fields to build one DBuyVipListAdapter per list, so
 * getInstance must run before the view is created.
 */
package com.talvevik.dating.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvevik.cecommon.BaseFragment;
import com.talvevik.cecommon.customview.ExpandableListView;
import com.talvevik.cecommon.data.MyVipInfo;
import com.talvevik.cecommon.data.VipPrice;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.BuyVipActivity;
import com.talvevik.dating.adapter.DBuyVipListAdapter;

public class BuyDiamondVipFragment extends BaseFragment {
    /**
     * Single shared instance: every getInstance call overwrites its fields, so the last caller's
     * arguments are the ones any later view build uses.
     */
    private static final BuyDiamondVipFragment c_BuyDiamondVipFragment = new BuyDiamondVipFragment();
    private BuyVipActivity buyVipActivity;
    private VipPrice vipPrice;
    private MyVipInfo myVipInfo;
    /**
     * Starts as an empty array, so the loop in onActivityCreated runs zero times until getInstance
     * supplies prices.
     */
    private VipPrice[] vipPrices = new VipPrice[]{};
    private boolean hideMessageVip;

    public static BuyDiamondVipFragment getInstance(BuyVipActivity activity, VipPrice[] vipPrices, MyVipInfo myVipInfo, boolean hideMessageVip) {
        c_BuyDiamondVipFragment.buyVipActivity = activity;
        c_BuyDiamondVipFragment.vipPrices = vipPrices;
        c_BuyDiamondVipFragment.myVipInfo = myVipInfo;
        c_BuyDiamondVipFragment.hideMessageVip = hideMessageVip;
        return c_BuyDiamondVipFragment;
    }

    public BuyDiamondVipFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_buy_diamond_vip, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ExpandableListView expandableListView = $(R.id.d_fragment_buy_vip_list_1);
        DBuyVipListAdapter vipPriceAdapter = new DBuyVipListAdapter(buyVipActivity, vipPrice, myVipInfo);
        expandableListView.setAdapter(vipPriceAdapter);

        for(int i=0; i<vipPrices.length; i++) {
            // Lists are found by resource name, so price i goes to list i+1; for example
            // vipPrices[2] fills d_fragment_buy_vip_list_3. The layout needs at least as many
            // numbered lists as there are prices, and index 0 sets list_1's adapter again.
            ExpandableListView priceList = $($id("d_fragment_buy_vip_list_" + (i+1)));
            DBuyVipListAdapter buyVipListAdapter = new DBuyVipListAdapter(buyVipActivity, vipPrices[i], myVipInfo);
            priceList.setAdapter(buyVipListAdapter);
            // Made visible first so a list hidden on an earlier pass shows again; then only index
            // 0 is hidden, and only when hideMessageVip is set.
            priceList.setVisibility(View.VISIBLE);
            if(hideMessageVip && i==0) {
                // the first price list is the message VIP
                priceList.setVisibility(View.GONE);
            }
        }
    }
}
