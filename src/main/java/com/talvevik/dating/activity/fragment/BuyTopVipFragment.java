/*
 * Shows a single top-tier VIP price list. getInstance stores the activity, one price and the VIP
 * info on a shared static instance and returns it. onActivityCreated then builds a
 * DBuyVipListAdapter from those fields for the first list view, so getInstance must be called
 * before the view is created.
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

public class BuyTopVipFragment extends BaseFragment {
    /**
     * One instance shared by all callers; each getInstance call replaces its fields rather than
     * creating a new fragment.
     */
    private static final BuyTopVipFragment c_BuyTopVipFragment = new BuyTopVipFragment();
    private BuyVipActivity buyVipActivity;
    private VipPrice vipPrice;
    private MyVipInfo myVipInfo;

    public static BuyTopVipFragment getInstance(BuyVipActivity activity, VipPrice vipPrice, MyVipInfo myVipInfo) {
        c_BuyTopVipFragment.buyVipActivity = activity;
        c_BuyTopVipFragment.vipPrice = vipPrice;
        c_BuyTopVipFragment.myVipInfo = myVipInfo;
        return c_BuyTopVipFragment;
    }

    public BuyTopVipFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_buy_top_vip, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first numbered list in this layout gets an adapter here.
        ExpandableListView expandableListView = $(R.id.d_fragment_buy_vip_list_1);
        DBuyVipListAdapter vipPriceAdapter = new DBuyVipListAdapter(buyVipActivity, vipPrice, myVipInfo);
        expandableListView.setAdapter(vipPriceAdapter);
    }
}
