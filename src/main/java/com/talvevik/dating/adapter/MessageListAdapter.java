/*
 * Supplies the hooks of the shared message list adapter: the chat screen for a session, the VIP
 * badge for a level, the visitor or heart-move list for a behaviour type, and the visitor line
 * icon.
 */
package com.talvevik.dating.adapter;

import android.content.Context;
import android.content.Intent;

import com.talvevik.cecommon.adapter.CEMessageListAdapterV2;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.UserSessionStatus;
import com.talvevik.cecommon.utils.ViewUtil;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.ChatActivity;
import com.talvevik.dating.activity.DVisitorHMListActivity;

public class MessageListAdapter extends CEMessageListAdapterV2
{
    public MessageListAdapter(Context context)
    {
        super(context);
    }


    @Override
    protected void goChatActivity(UserSessionStatus sessionStatus)
    {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("ChatUserId", sessionStatus.OtherSideUserId);
        context.startActivity(intent);
    }


    @Override
    protected int getVipIconRes(int vipLevel)
    {
        // The drawable is looked up by name, so level 2 asks for "d_vip_icon_square_2".
        return ViewUtil.$drawable(context, "d_vip_icon_square_" + vipLevel);
    }

    @Override
    protected void goVisitorOrHMList(CoreEnums.MessageBehaviorType behaviorType)
    {
        Intent intent = new Intent(context, DVisitorHMListActivity.class);
        // The behaviour type is sent as its int val rather than as the enum.
        intent.putExtra("MessageBehaviorType", behaviorType.val());
        context.startActivity(intent);
    }

    @Override
    public int getVisitorLineIconRes()
    {
        return R.drawable.d_recent_visitor_icon;
    }
}
