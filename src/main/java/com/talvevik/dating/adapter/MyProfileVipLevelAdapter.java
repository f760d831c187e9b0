/*
 * Shows three VIP level rows on the profile screen and marks the row that matches the user's
 * current level as opened. Tapping a row opens the purchase screen for that level. The adapter
 * must be built with a MainActivity context, because the constructor casts it and the purchase
 * result is requested through that activity.
 */
package com.talvevik.dating.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.MyVipInfo;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.cecommon.utils.StringUtil;
import com.talvevik.cecommon.utils.ViewUtil;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.BuyVipActivity;
import com.talvevik.dating.activity.MainActivity;

public class MyProfileVipLevelAdapter extends BaseAdapter
{
    private static final String TAG = MyProfileVipLevelAdapter.class.getSimpleName();

    private Context context;

    private MyVipInfo myVipInfo;

    private MainActivity mainActivity;

    public MyProfileVipLevelAdapter(Context context, MyVipInfo myVipInfo)
    {
        this.context = context;
        this.myVipInfo = myVipInfo;
        // Throws ClassCastException for any context that is not a MainActivity.
        this.mainActivity = (MainActivity) context;
    }


    public int getCount()
    {
        // The count is fixed at three rows, for level tags 1 to 3. getItem returns null because
        // each row is built from its position alone.
        return 3;
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is ignored, so no status text from
        // another row carries over.
        View view = View.inflate(context, R.layout.d_inflater_my_profile_vip_item, null);
        ImageView vipIcon = view.findViewById(R.id.d_inflater_my_profile_vip_item_icon);
        TextView vipName = view.findViewById(R.id.d_inflater_my_profile_vip_item_name);
        TextView vipDeadline = view.findViewById(R.id.d_inflater_my_profile_vip_item_deadline);
        TextView vipStatus = view.findViewById(R.id.d_inflater_my_profile_vip_item_status);

        // The position is shifted by one to get the level tag: position 0 gives tag 1, so the row
        // reads "d_vip_icon_large_1" and "vip_level_name_1".
        final int c_vipTag = position + 1;
        CoreEnums.VipLevel myVipLevel = MyProfileUtil.myVipLevel();
        vipIcon.setImageResource(ViewUtil.$drawable(context, "d_vip_icon_large_" + c_vipTag));
        vipName.setText(StringUtil.getResourceFromName("vip_level_name_" + c_vipTag));

        Log.d(TAG, "myVipLevel:" + myVipLevel.val());

        // 判断当前VIP 标签是否已经开通
        if (myVipLevel.val() == c_vipTag)
        {
            // This switch runs only when the tag equals the current level's val. The None case
            // leaves the status empty, and each other level sets the opened text.
            switch (myVipLevel)
            {
                case None:
                    break;
                case MessageVip:
                    vipStatus.setText(R.string.opened);
                    break;
                case DiamondVip:
                    vipStatus.setText(R.string.opened);
                    break;
                case TopVip:
                    vipStatus.setText(R.string.opened);
                    break;
            }
        }

        // 点击打开对应等级的VIP购买页
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The purchase request code brings the result back to MainActivity.
                Intent intent = new Intent(MyProfileVipLevelAdapter.this.mainActivity, BuyVipActivity.class);
                intent.putExtra("vipLevelTag", c_vipTag);
                mainActivity.startActivityForResult(intent, BuyVipActivity.c_RequestCodeForBuyVip);
            }
        });
        return view;
    }


    public void setMyVipInfo(MyVipInfo myVipInfo)
    {
        this.myVipInfo = myVipInfo;
    }
}
