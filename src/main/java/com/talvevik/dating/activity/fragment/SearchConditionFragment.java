/*
 * Builds the search-condition panel that SearchFragment slides over its list. After the activity
 * is created it binds an area selector and six filter selectors (age, education, height, income,
 * work, online status). Each of the six gets its option list and title, BuyVipActivity and a
 * minimum level of DiamondVip. On every resume the area options are reloaded, preselecting the
 * area key that the owning SearchFragment reports through MainActivity. On pause it tells the
 * listener set by its owner, and getSearchFilter turns the area choice into a SearchFilter.
 */
package com.talvevik.dating.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvevik.cecommon.BaseFragment;
import com.talvevik.dating.customview.ServerParamTextView;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.SearchFilter;
import com.talvevik.cecommon.utils.ProfileUtil;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.BuyVipActivity;
import com.talvevik.dating.activity.MainActivity;

public class SearchConditionFragment extends BaseFragment {

    private static final String TAG = SearchConditionFragment.class.getSimpleName();

    public static final int c_ResultCodeForSearch = 100;
    public static final String c_SearchFilterArea = "area";
    public static final String c_SearchFilterAreaCode = "area code";

    /**
     * Host activity stored in onAttach; onResume uses it to reach the SearchFragment whose area
     * key is preselected.
     */
    private MainActivity mainActivity;

    /**
     * Bound in initMemberChoiceList and filled in onResume; read by getSearchFilter and handed out
     * by getArea.
     */
    private ServerParamTextView searchAreaView;

    /**
     * Optional; onPause checks it for null before calling it.
     */
    private SearchFragmentOnHiddenListener hiddenListener;

    public SearchConditionFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any other activity.
        mainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_search_condition, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the lookups through $ find the views of the inflated layout.
        initMemberChoiceList();
    }

    private void initMemberChoiceList() {
        //Area
        {
            // Only the reference is kept here; its options and preselection are set in onResume,
            // after this method.
            searchAreaView = $(R.id.ce_activity_search_filter_search_area);
        }

        //Filter set vip icon
        {
            ((ImageView) $(R.id.ce_inflater_search_vip_icon_view)).setImageResource(R.drawable.d_vip_icon_square_2);
            ((TextView) $(R.id.ce_inflater_search_vip_text_view)).setText(R.string.vip_filter_d);
        }

        //Filter age
        {
            ServerParamTextView searchAgeView = $(R.id.ce_inflater_search_filter_server_param_age);
            // The same five steps repeat for each of the six filters below, each with its own list
            // from ProfileUtil and its own title string.
            searchAgeView.setSelector(ProfileUtil.getAgeFilterList(), getString(R.string.age), "");
            searchAgeView.setServerParamName("");
            searchAgeView.setBuyVipClass(BuyVipActivity.class);
            searchAgeView.setTargetMinVipLevel(CoreEnums.VipLevel.DiamondVip);
        }

        //Filter education
        {
            ServerParamTextView searchEducationView = $(R.id.ce_inflater_search_filter_server_param_education);
            searchEducationView.setSelector(ProfileUtil.getEducationFilterList(), getString(R.string.education), "");
            searchEducationView.setServerParamName("");
            searchEducationView.setBuyVipClass(BuyVipActivity.class);
            searchEducationView.setTargetMinVipLevel(CoreEnums.VipLevel.DiamondVip);
        }

        //Filter height
        {
            ServerParamTextView searchHeightView = $(R.id.ce_inflater_search_filter_server_param_height);
            searchHeightView.setSelector(ProfileUtil.getHeightFilterList(), getString(R.string.height), "");
            searchHeightView.setServerParamName("");
            searchHeightView.setBuyVipClass(BuyVipActivity.class);
            searchHeightView.setTargetMinVipLevel(CoreEnums.VipLevel.DiamondVip);
        }

        //Filter income
        {
            ServerParamTextView searchIncomeView = $(R.id.ce_inflater_search_filter_server_param_income);
            searchIncomeView.setSelector(ProfileUtil.getIncomeFilterList(), getString(R.string.income), "");
            searchIncomeView.setServerParamName("");
            searchIncomeView.setBuyVipClass(BuyVipActivity.class);
            searchIncomeView.setTargetMinVipLevel(CoreEnums.VipLevel.DiamondVip);
        }

        //Filter work
        {
            ServerParamTextView searchWorkView = $(R.id.ce_inflater_search_filter_server_param_work);
            searchWorkView.setSelector(ProfileUtil.getWorkFilterList(), getString(R.string.work), "");
            searchWorkView.setServerParamName("");
            searchWorkView.setBuyVipClass(BuyVipActivity.class);
            searchWorkView.setTargetMinVipLevel(CoreEnums.VipLevel.DiamondVip);
        }

        //Filter online status
        {
            ServerParamTextView searchStatusView = $(R.id.ce_inflater_search_filter_server_param_status);
            searchStatusView.setSelector(ProfileUtil.getOnlineStatusFilterList(), getString(R.string.status), "");
            searchStatusView.setServerParamName("");
            searchStatusView.setBuyVipClass(BuyVipActivity.class);
            searchStatusView.setTargetMinVipLevel(CoreEnums.VipLevel.DiamondVip);
        }
    }

    public SearchFilter getSearchFilter() {
        SearchFilter sf = new SearchFilter();
        // Only Province is filled; none of the six filter selectors is read here. The value of the
        // current area selection is used, while SearchFragment later reads the key of the same
        // selection.
        sf.Province = searchAreaView.getCurrentSelection().value;
        return sf;
    }

    public void setHiddenListener(SearchFragmentOnHiddenListener listener) {
        // Replaces any earlier listener; SearchFragment sets it once, when it first creates this
        // panel.
        this.hiddenListener = listener;
    }

    public ServerParamTextView getArea() {
        // SearchFragment reads the selected area key through this after the filter is saved on the
        // server.
        return searchAreaView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the area options on every resume and preselects the area SearchFragment has in
        // force. onActivityCreated runs before this, so searchAreaView is already bound.
        searchAreaView.setSelector(ProfileUtil.getAreaChoiceList(),getString(R.string.area),mainActivity.getSearchFragment().getAreaKey());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause also happens when the whole activity pauses, not only when the panel is popped.
        // SearchFragment's listener pops the back stack, so either case closes the panel.
        if (null != hiddenListener) {
            hiddenListener.onHidden();
        }
    }

    /**
     * Notified when the search condition page is paused, so the owner can take it down.
     */
    public interface SearchFragmentOnHiddenListener {
        void onHidden();
    }
}
