/*
 * The adapter comes from the subclass once the activity exists, and reload is called on three
 * paths. They are each onResume, each time the fragment is shown again, and each broadcast of the
 * chat-message action received while resumed. The receiver is registered in onResume and
 * unregistered in onPause, so the two calls stay paired.
 */
package com.talvevik.cecommon.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvevik.cecommon.BaseFragment;
import com.talvevik.cecommon.adapter.CEMessageListAdapterV2;
import com.talvevik.dating.R;

/**
 * The messages tab: the visitors line and one row per chat partner. Reloads when shown and, while
 * resumed, whenever the sync loop broadcasts new chat messages.
 */
public abstract class CEMessageFragmentV2 extends BaseFragment {
    private CEMessageListAdapterV2 adapter;
    /**
     * Created with the fragment and reused for every register and unregister pair.
     */
    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.reload();
        }
    };

    protected abstract CEMessageListAdapterV2 getAdapter(Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ce_fragment_message, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set in onActivityCreated, which runs before onResume, so the receiver and onResume
        // always find an adapter.
        adapter = getAdapter(getActivity());
        ((ListView) $(R.id.ce_fragment_message_list)).setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only this action triggers a reload; the intent's extras are not read.
        IntentFilter filter = new IntentFilter("com.tingyisou.haschatmessagebroadcast");
        // From API 33 the exported flag is passed, and RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(newMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(newMessageReceiver, filter);
        }
        adapter.reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // would throw IllegalArgumentException.
        getActivity().unregisterReceiver(newMessageReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on show and hide transactions, not on resume, so both paths
        // reload.
        if (!hidden) {
            adapter.reload();
        }
    }
}
