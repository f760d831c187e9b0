/*
 * Supplies the navigation hooks of the shared chat list adapter. One opens a user's detail page
 * and the other opens the VIP purchase screen, both started from the superclass's activity.
 */
package com.talvevik.dating.adapter;

import android.content.Intent;

import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.adapter.CEChatListAdapterV2;
import com.talvevik.dating.activity.BuyVipActivity;
import com.talvevik.dating.activity.UserDetailActivity;

public class DChatListAdapter extends CEChatListAdapterV2
{

    public DChatListAdapter(BaseActivity context, long userId)
    {
        super(context, userId);
    }

    @Override
    protected void goUserDetail(long userId)
    {
        // FromChatActivity is set to true to mark the launch as coming from the chat list.
        Intent intent = new Intent(activity, UserDetailActivity.class);
        intent.putExtra("ExtraMemberId", userId);
        intent.putExtra("FromChatActivity", true);
        activity.startActivity(intent);
    }

    @Override
    protected void goBuyVipActivity()
    {
        Intent intent = new Intent(activity, BuyVipActivity.class);
        activity.startActivity(intent);
    }
}
