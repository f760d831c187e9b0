/*
 * Plugs this app's MessageListAdapter into the shared message screen, CEMessageFragmentV2, which
 * gets its list adapter through getAdapter.
 */
package com.talvevik.dating.activity.fragment;

import android.content.Context;

import com.talvevik.cecommon.activity.fragment.CEMessageFragmentV2;
import com.talvevik.cecommon.adapter.CEMessageListAdapterV2;
import com.talvevik.dating.adapter.MessageListAdapter;

public class MessageFragment extends CEMessageFragmentV2 {
    @Override
    protected CEMessageListAdapterV2 getAdapter(Context context) {
        return new MessageListAdapter(context);
    }
}
