/*
 * Shows the visitor or heart-move list for the behavior type read from the launching intent, and
 * builds the list adapter with that type.
 */
package com.talvevik.dating.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.dating.R;
import com.talvevik.dating.adapter.DVisitorOrHMListAdapter;

import java.io.Serializable;

/**
 * The visitor (or heart-move) list. "MessageBehaviorType" comes as an int from the messages tab
 * and as the enum from the top tip bar.
 */
public class DVisitorHMListActivity extends BaseActivity {
    private DVisitorOrHMListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_visitor_list);
        Serializable type = getIntent().getSerializableExtra("MessageBehaviorType");
        // An Integer extra is turned into the enum with valueOf; anything else is cast directly,
        // so a missing extra gives a null type to the adapter.
        CoreEnums.MessageBehaviorType behaviorType = type instanceof Integer
                ? CoreEnums.MessageBehaviorType.valueOf((Integer) type) : (CoreEnums.MessageBehaviorType) type;
        initTitleBar(R.id.ce_activity_visitor_list_title_bar, getString(R.string.act2_recent_visitors));
        adapter = new DVisitorOrHMListAdapter(this, behaviorType);
        ((ListView) $(R.id.ce_activity_visitor_list_view)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only after onCreate, so coming back to this screen shows
        // fresh data.
        adapter.reload();
    }
}
