/*
 * Runs a swipe-card browser of members fetched page by page from the server. Each page from
 * HeartMoveList is filtered to members that have body-show summaries, appended to the shared
 * members list on the UI thread, and pushed to the card adapter by showCards. A right swipe stores
 * that member's id through addHeartMoveUser and refreshes the counter view. Tapping the counter
 * opens the list screen, and the count is refreshed again on return. The card listener tracks the
 * shown index and requests the next page five cards before the end.
 */
package com.talvevik.dating.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.cecommon.BaseFragment;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.thirdparty.swipeCards.SwipeCardsView;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.HeartMoveListActivity;
import com.talvevik.dating.activity.UserDetailActivity;
import com.talvevik.dating.adapter.HeartMoveItemAdapter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

public class HeartMoveFragment extends BaseFragment {
    private static final String TAG = HeartMoveFragment.class.getSimpleName();
    /**
     * Request code checked in onActivityResult so the counter is reread after the list screen
     * closes.
     */
    public static final int c_RequestCodeForHeartList = 1;
    private List<Member> members = new ArrayList<>();
    /**
     * Page number sent with the next HeartMoveList request; it starts at 1 and only grows through
     * loadMore.
     */
    private int page = 1;
    private SwipeCardsView swipeCardsView;
    private HeartMoveItemAdapter adapter;
    /**
     * Index of the card most recently shown, passed back to the view whenever the adapter data
     * changes.
     */
    private int curIndex;
    private TextView heartMoveCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_heart_move, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        heartMoveCount = $(R.id.d_fragment_heart_move_count_view);
        heartMoveCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HeartMoveListActivity.class);
                startActivityForResult(intent, c_RequestCodeForHeartList);
            }
        });
        // Runs before any swipe so the counter shows the stored count at once; heartMoveCount must
        // already be assigned above.
        refreshHeartMoveCount();
        swipeCardsView = $(R.id.d_fragment_heart_move_swipe_card);

        swipeCardsView.retainLastCard(true);
        swipeCardsView.enableSwipe(true);
        swipeCardsView.setCardsSlideListener(new SwipeCardsView.CardsSlideListener() {
            @Override
            public void onShow(int index) {
                curIndex = index;
                // Prefetch trigger: with 20 members loaded, the next page is requested when card
                // 15 is shown. With fewer than five members the target is negative and no further
                // page is requested.
                if(curIndex == members.size()-5) {
                    loadMore();
                }
                // Shown when the last loaded card appears, for example index 19 of 20 members.
                if(curIndex == members.size()-1) {
                    Toast.makeText(getContext(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCardVanish(int index, SwipeCardsView.SlideType type) {
                switch (type) {
                    // Only a right swipe records the member; other directions just drop the card.
                    case RIGHT:
                        // members is only ever appended to, so a card's index keeps pointing at
                        // the same member.
                        CEStorage.inst().addHeartMoveUser(members.get(index).Id);
                        refreshHeartMoveCount();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemClick(View cardImageView, int index) {
                goUserDetail(members.get(index).Id);
            }
        });
        loadHeartMoveList();
    }

    private void loadHeartMoveList() {
        ServerUtil_UserV2.HeartMoveList(page, new IServerRequestHandler<List<Member>>() {
            @Override
            public void success(final List<Member> data) {
                Log.d(TAG, "load page: " + page + ", data.size: " + data.size());
                // UI changes and the members list are both touched inside runOnUiThread, not on
                // the callback's own thread. A page that arrives after the screen was left is
                // dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Members with an empty BodyShowSummary list never reach the cards; for
                        // example a page of 10 where 3 have no summaries adds 7.
                        List<Member> tempMembers = new ArrayList<Member>();
                        for(Member member : data) {
                            if(member.BodyShowSummary.size() > 0) {
                                tempMembers.add(member);
                            }
                        }
                        // Appended, never replaced, so card indexes from earlier pages stay valid.
                        members.addAll(tempMembers);
                        showCards();
                    }
                });
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception exception) {

            }
        }, null);
    }

    private void showCards() {
        // The first successful page creates the adapter over the members list. Later pages hand
        // the same list to setData and notify the view, passing curIndex, the card last shown.
        if(adapter == null) {
            adapter = new HeartMoveItemAdapter(members, getActivity());
            swipeCardsView.setAdapter(adapter);
        } else {
            adapter.setData(members);
            swipeCardsView.notifyDatasetChanged(curIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case c_RequestCodeForHeartList:
                refreshHeartMoveCount();
                break;
        }
    }

    /**
     * Reads the stored collection's size fresh each time rather than keeping a local count.
     */
    private void refreshHeartMoveCount() {
        heartMoveCount.setText(String.valueOf(CEStorage.inst().getHeartMoveUsers().size()));
    }

    private void loadMore() {
        // Incremented before the request, so the number sent is the page after the last one
        // requested.
        page++;
        loadHeartMoveList();
    }

    private void goUserDetail(long userId) {
        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
        intent.putExtra("ExtraMemberId", userId);
        startActivity(intent);
    }
}
