/*
 * Shows a member list that is loaded page by page from ServerUtil_UserV2.HomeUserList, with
 * pull-to-refresh and load-more from XListView. A button toggles SearchConditionFragment over the
 * content area through a back-stack transaction, turning the arrow and showing or hiding the title
 * bar's two side buttons. The right button closes the panel, sends its SearchFilter to the server
 * and, once that succeeds, shows the chosen area's abbreviation and reloads page 1. The page
 * counter, the show flag and the area label are shared between the callbacks, and getAreaKey turns
 * the label back into the key that the panel preselects.
 */
package com.talvevik.dating.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvevik.cecommon.BaseFragment;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.AreaInfo;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.SearchFilter;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;
import com.talvevik.dating.adapter.SearchMemberAdapter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

public class SearchFragment extends BaseFragment implements XListView.IXListViewListener {

    static final String TAG = SearchFragment.class.getSimpleName();

    private TitleBarView titleBarView;
    private XListView userListView;
    private TextView searchConditionButton;
    private ImageView smallArrowView;
    private TextView searchAreaView;

    /**
     * Holds every member loaded so far; cleared on refresh and on a reset load, appended to on
     * each successful page.
     */
    private SearchMemberAdapter adapter;
    /**
     * Created on the first button click and reused afterwards; it must exist before
     * searchOkButtonClick reads from it.
     */
    private SearchConditionFragment searchConditionFragment;
    private Animation animation;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    /**
     * True means the panel is closed and the next button click opens it; set false on opening and
     * back to true in removeFragment.
     */
    private boolean searchConditionFragmentShow = true;

    /**
     * One-based page number. onLoadMore raises it before the request, and a failed non-reset load
     * lowers it again.
     */
    private int page = 1;

    private OnFragmentInteractionListener mListener;

    public SearchFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        long begin = System.currentTimeMillis();

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.d_fragment_search, container, false);

        //title bar view init
        titleBarView = rootView.findViewById(R.id.d_fragment_search_title_bar);
        // The side buttons act as cancel (left) and confirm (right) for the panel, so they stay
        // hidden while it is closed.
        titleBarView.getRightAreaView().setVisibility(View.INVISIBLE);
        titleBarView.getLeftAreaView().setVisibility(View.INVISIBLE);

        //list view init
        userListView = rootView.findViewById(R.id.d_fragment_search_list_content);

        //search condition button init
        searchConditionButton = rootView.findViewById(R.id.d_fragment_search_condition_button);
        smallArrowView = rootView.findViewById(R.id.d_fragment_search_condition_arrow);
        searchAreaView = rootView.findViewById(R.id.d_fragment_search_area);
        // The label starts as the profile's Area; after a confirmed search it holds an
        // abbreviation, and getAreaKey handles both forms.
        searchAreaView.setText(CEStorage.inst().getProfile().Area);



        //adapter
        adapter = new SearchMemberAdapter(getActivity());

        userListView.setAdapter(adapter);
        userListView.setPullRefreshEnable(true);
        // Load-more stays off until a successful page comes back non-empty.
        userListView.setPullLoadEnable(false);
        userListView.setXListViewListener(this);
        page = 1;

        Log.d(TAG, "use " + (System.currentTimeMillis() - begin) + " to start");

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        long begin = System.currentTimeMillis();

        // Initial load of the current page (1) without clearing the adapter.
        loadData(false);

        Log.d(TAG, "use " + (System.currentTimeMillis() - begin) + " to start");

        bindViewClickListener();

    }

    private void bindViewClickListener() {

        searchConditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "search condition button click");
                //显示或者隐藏搜索条件界面

                if (searchConditionFragment == null) {
                    // The hidden listener is attached only here, once per panel instance.
                    searchConditionFragment = new SearchConditionFragment();
                    searchConditionFragment.setHiddenListener(hiddenListener);
                }

                if (searchConditionFragmentShow) {

                    fragmentManager = getFragmentManager();
                    transaction = fragmentManager.beginTransaction();

                    transaction.setCustomAnimations(R.anim.search_condition_layout_enter_anim,
                            R.anim.search_condition_layout_exit_anim, R.anim.search_condition_layout_enter_anim,
                            R.anim.search_condition_layout_exit_anim);
                    // The panel replaces the list container's content; addToBackStack lets
                    // removeFragment's popBackStack bring the list back.
                    transaction.replace(R.id.d_fragment_search_content, searchConditionFragment);
                    searchConditionFragmentShow = false;

                    transaction.addToBackStack(null);
                    transaction.commit();

                    titleBarView.getRightAreaView().setVisibility(View.VISIBLE);
                    titleBarView.getLeftAreaView().setVisibility(View.VISIBLE);

                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.search_condition_arrow_anim);
                    smallArrowView.startAnimation(animation);
                    // Keeps the arrow in its end position after the animation instead of snapping
                    // back.
                    animation.setFillAfter(true);
                } else {

                    removeFragment();
                }


            }
        });

        titleBarView.getRightAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // popBackStack is asynchronous, and the field still holds the panel, so the filter
                // can be read right after closing it.
                removeFragment();
                searchOkButtonClick();
            }
        });

        titleBarView.getLeftAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });


    }

    private void searchOkButtonClick() {


        SearchFilter searchFilter = searchConditionFragment.getSearchFilter();

        // request
        ServerUtil_UserV2.SetSearchFilter(
                searchFilter,
                new IServerRequestHandler<ServerUtil.EmptyResult>() {
                    @Override
                    public void success(ServerUtil.EmptyResult data) {

                        // The screen may be gone by the time the server answers.
                        if (getActivity() == null) return;   // left before the answer
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The selection's key is matched against AreaInfo.Value; on a
                                // match the label shows Abbr. For example, key "K" with an entry
                                // of Value "K" and Abbr "A" sets the label to "A", which
                                // getAreaKey maps back to "K". With no match the label is left
                                // unchanged.
                                String area = searchConditionFragment.getArea().getCurrentSelection().key;

                                // show the abbreviation of the selected area
                                for(AreaInfo a : CEStorage.inst().getArea()) {
                                    if(a.Value.equals(area)) {
                                        String abbrev = a.Abbr;
                                        searchAreaView.setText(abbrev);
                                    }
                                }

                                // Reset load: fetches page 1 and replaces the list once data
                                // arrives.
                                loadData(true);
                            }
                        });
                    }

                    @Override
                    public void fail(Request request, @Nullable Response response, Exception exception) {

                    }

                }, getActivity());

    }

    private void removeFragment() {

        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.search_condition_arrow_down_anim);
        smallArrowView.startAnimation(animation);

        titleBarView.getRightAreaView().setVisibility(View.INVISIBLE);
        titleBarView.getLeftAreaView().setVisibility(View.INVISIBLE);
        animation.setFillAfter(true);

        // The manager is set only on opening; this covers the case where the panel was never
        // opened through the button.
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        // Lets the next button click open the panel again.
        searchConditionFragmentShow = true;
        fragmentManager.popBackStack();
    }

    private void loadData(final boolean resetData) {

        // A reset load asks for page 1 without touching the field; page is set to 1 only on
        // success.
        int tempPage = page;
        if(resetData) {
            tempPage = 1;
        }

        ServerUtil_UserV2.HomeUserList(tempPage,
                new IServerRequestHandler<List<Member>>() {
                    @Override
                    public void success(final List<Member> data) {


                        Log.d(TAG,"data.size():"+(data == null ? 0 : data.size()));

                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null or empty page turns load-more off, so an empty page ends
                                // paging; any non-empty page turns it back on.
                                userListView.setPullLoadEnable(null != data && data.size()!=0);
                                // Old members are cleared only once the new first page has
                                // arrived.
                                if(resetData) {
                                    page = 1;
                                    adapter.resetData();
                                }
                                adapter.addMembers(data);
                                adapter.notifyDataSetChanged();
                                onLoad();
                            }
                        });
                    }

                    @Override
                    public void fail(Request request, @Nullable Response response, Exception exception) {
                        // A failed next page is asked for again on the next load-more.
                        if (!resetData) page -= 1;
                        onLoad();
                    }
                }, getActivity());
    }

    /**
     * The area in force, which SearchConditionFragment preselects: the label shows the profile area
     * at first and the chosen area's abbreviation after a confirmed search.
     */
    public String getAreaKey() {
        // Maps the label back to an area key by abbreviation. For example, a label "A" with an
        // AreaInfo of Abbr "A" and Value "K" returns "K". If no abbreviation matches, as with the
        // profile area shown at first, the label itself is returned.
        String label = searchAreaView.getText().toString();
        for (AreaInfo a : CEStorage.inst().getArea()) {
            if (a.Abbr.equals(label)) {
                return a.Value;
            }
        }
        return label;
    }

    /**
     * Callback for interaction events of this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // Clears the list and disables load-more right away, before the first page is fetched
        // again.
        page = 1;
        adapter.resetData();
        userListView.setPullLoadEnable(false);
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; the fail callback undoes this so the same page is asked for
        // again.
        page += 1;
        loadData(false);
    }

    private void onLoad() {
        // Also called from the fail callback. When already on the UI thread, as in the success
        // path, runOnUiThread runs at once. Nothing is left to stop once the screen is gone.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userListView.stopRefresh();
                userListView.stopLoadMore();
                userListView.setRefreshTime(new Date().toLocaleString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
    }

    /**
     * Created with the fragment, so it exists before the button handler passes it to the panel; it
     * closes the panel whenever the panel pauses.
     */
    private SearchConditionFragment.SearchFragmentOnHiddenListener hiddenListener = new SearchConditionFragment.SearchFragmentOnHiddenListener() {
        @Override
        public void onHidden() {
            removeFragment();
        }
    };
}
