/*
 * Supplies the navigation hooks of the shared visitor and heart-move list adapter: a user's detail
 * page and the VIP purchase screen.
 */
package com.talvevik.dating.adapter;

import android.content.Intent;

import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.adapter.CEVisitorAndHMListAdapter;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.dating.activity.BuyVipActivity;
import com.talvevik.dating.activity.UserDetailActivity;

public class DVisitorOrHMListAdapter extends CEVisitorAndHMListAdapter
{
    public DVisitorOrHMListAdapter(BaseActivity activity, CoreEnums.MessageBehaviorType behaviorType)
    {
        super(activity, behaviorType);
    }

    @Override
    protected void goUserDetail(long userId)
    {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("ExtraMemberId", userId);
        intent.putExtra("FromChatActivity", true);
        // The detail page is started for a result with request code 1, so the list's activity
        // receives whatever that page returns.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void goBuyVip()
    {
        Intent intent = new Intent(context, BuyVipActivity.class);
        // The level extra carries the VipLevel.None enum constant itself, sent as a Serializable,
        // alongside the HideMessageVip flag.
        intent.putExtra("vipLevelTag", CoreEnums.VipLevel.None);
        intent.putExtra("HideMessageVip", true);
        context.startActivity(intent);
    }
}
