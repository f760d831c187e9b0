/*
 * Fills one row of the heart-move user list from a ChatUserInfo: avatar, name, age, area, height,
 * weight, VIP icon and heart icon. The superclass owns the list and the holder, and it calls
 * fillItemView for each position.
 */
package com.talvevik.dating.adapter;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.adapter.CEHeartMoveListAdapter;
import com.talvevik.cecommon.data.ChatUserInfo;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.cecommon.utils.ProfileUtil;
import com.talvevik.cecommon.utils.ViewUtil;
import com.talvevik.dating.R;

public class DHeartMoveListAdapter extends CEHeartMoveListAdapter
{
    public DHeartMoveListAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected void fillItemView(int position, ViewHolder holder)
    {
        ChatUserInfo userInfo = this.getItem(position);
        // The image display options are picked by the viewer's own gender from MyProfileUtil, not
        // by the listed user's gender.
        ImageLoader.getInstance().displayImage(userInfo.IconUrl, holder.userHead, CEOptionsConfig.optionForGender(
                MyProfileUtil.myGender()));
        holder.userName.setText(userInfo.Name);
        holder.userAge.setText(String.format(context.getString(R.string.age_format), userInfo.Age));
        holder.userArea.setText(userInfo.Area);
        holder.userHeight.setText(ProfileUtil.getHeightDescription(userInfo));
        holder.userWeight.setText(ProfileUtil.getWeightDescription(userInfo));
        // Level None hides the icon with INVISIBLE, which keeps its space, so rows with and
        // without VIP stay aligned.
        if (CoreEnums.VipLevel.None.val() == userInfo.VipLevel)
        {
            holder.vipLevel.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Any other level picks its icon by name. For example, level 2 gives
            // "d_vip_icon_square_2". A recycled row may have hidden the icon.
            holder.vipLevel.setVisibility(View.VISIBLE);
            holder.vipLevel.setImageResource(ViewUtil.$drawable(context, "d_vip_icon_square_" + userInfo.VipLevel));
        }

        // This is set on every bind, so every row shows the same heart icon.
        holder.loveIconView.setImageResource(R.drawable.heart_icon);
    }
}
