/*
 * Supplies this app's layout, list view and DHeartMoveListAdapter to CEHeartMoveListActivity, and
 * opens UserDetailActivity when the base class asks to show a member.
 */
package com.talvevik.dating.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.talvevik.cecommon.activity.CEHeartMoveListActivity;
import com.talvevik.cecommon.adapter.CEHeartMoveListAdapter;
import com.talvevik.dating.R;
import com.talvevik.dating.adapter.DHeartMoveListAdapter;

public class HeartMoveListActivity extends CEHeartMoveListActivity {

    private static final String TAG = HeartMoveListActivity.class.getSimpleName();

    @Override
    protected int getContentView() {
        return R.layout.d_activity_heart_move_list;
    }

    @Override
    protected ListView getHeartMoveListView() {
        return (ListView) $(R.id.d_activity_heart_move_list_view);
    }

    @Override
    protected CEHeartMoveListAdapter getHeartMoveListAdapter(Context context) {
        return new DHeartMoveListAdapter(context);
    }

    @Override
    protected void goUserDetail(long userId) {
        Intent intent = new Intent(HeartMoveListActivity.this, UserDetailActivity.class);
        // The member id travels as a long under ExtraMemberId.
        intent.putExtra("ExtraMemberId", userId);
        startActivity(intent);
    }
}
