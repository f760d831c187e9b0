/*
 * Lists members through a layout, list view and adapter supplied by the subclass, and hands the
 * tapped member's id to the subclass to open.
 */
package com.talvevik.cecommon.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.adapter.CEHeartMoveListAdapter;

/**
 * The members I heart-moved; a tap opens the member's detail.
 */
public abstract class CEHeartMoveListActivity extends BaseActivity {

    protected abstract int getContentView();

    protected abstract ListView getHeartMoveListView();

    protected abstract CEHeartMoveListAdapter getHeartMoveListAdapter(Context context);

    protected abstract void goUserDetail(long userId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes first, so a list view taken from that layout exists when
        // getHeartMoveListView is called.
        setContentView(getContentView());
        final CEHeartMoveListAdapter adapter = getHeartMoveListAdapter(this);
        ListView listView = getHeartMoveListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the adapter directly, so the list must have no
                // header rows, or every tap would open the wrong member.
                goUserDetail(adapter.getItem(position).UserId);
            }
        });
    }
}
