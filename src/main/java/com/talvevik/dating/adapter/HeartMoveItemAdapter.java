/*
 * Binds Member profiles to the cards of a swipe card stack. The stack asks for the count, the card
 * layout and how many cards to show at once. It then calls onBindData with each card's position to
 * fill that card from the held list. The list is kept by reference, so setData only swaps in the
 * new list and does nothing here to make the stack redraw.
 */
package com.talvevik.dating.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.storage.CEStorage;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talvevik.cecommon.thirdparty.swipeCards.BaseCardAdapter;
import com.talvevik.cecommon.utils.ProfileUtil;
import com.talvevik.cecommon.utils.ViewUtil;
import com.talvevik.dating.R;

import java.util.List;

public class HeartMoveItemAdapter extends BaseCardAdapter
{
    private Context context;

    private List<Member> datas;

    /**
     * getVisibleCardCount returns this value as the number of cards the stack shows at once.
     */
    private static final int VISIBLE_CARD_COUNT = 4;

    public HeartMoveItemAdapter(List<Member> datas, Context context)
    {
        this.datas = datas;
        this.context = context;
    }

    public void setData(List<Member> datas)
    {
        this.datas = datas;
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public int getCardLayoutId()
    {
        return R.layout.d_inflater_heart_move_fragment_item;
    }

    @Override
    public void onBindData(int position, View cardView)
    {
        // A null or empty list leaves the card untouched instead of failing on datas.get.
        if (null == datas || datas.size() == 0) return;

        // Views are looked up on every bind because no holder is kept with the card.
        RoundedImageView photoView = cardView.findViewById(R.id.d_inflater_heart_move_photo_view);
        RoundedImageView headIconView = cardView.findViewById(R.id.d_inflater_heart_move_head_icon);

        TextView nicknameView = cardView.findViewById(R.id.d_inflater_heart_move_nickname);
        TextView introductionView = cardView.findViewById(R.id.d_inflater_heart_move_introduction);

        RoundedImageView likeButton = cardView.findViewById(R.id.d_inflater_heart_move_like_button);

        TextView areaView = cardView.findViewById(R.id.d_inflater_heart_move_area);
        TextView ageView = cardView.findViewById(R.id.d_inflater_heart_move_age);
        TextView heightView = cardView.findViewById(R.id.d_inflater_heart_move_height);
        TextView weightView = cardView.findViewById(R.id.d_inflater_heart_move_weight);

        ImageView vipIconView = cardView.findViewById(R.id.d_inflater_heart_move_vip_icon);

        Member m = datas.get(position);
        // The large photo is the member's first body-show entry, so each member needs at least one
        // entry in BodyShowSummary.
        ImageLoader.getInstance().displayImage(m.BodyShowSummary.get(0).PhotoUrl, photoView,
                CEOptionsConfig.c_DisplayImageOption);
        ImageLoader.getInstance().displayImage(m.IconUrl, headIconView,
                CEOptionsConfig.c_GeneralDisplayImageOptionNoMemory);
        nicknameView.setText(m.Name);
        introductionView.setText(m.Description);
        // The like button shows the loved state that CEStorage holds for this member's id. It is
        // set in both branches, so a reused card never keeps another member's heart.
        if (CEStorage.inst().isBodyShowLoved(m.Id))
        {
            likeButton.setImageResource(R.drawable.heart_move_liked_icon);
        }
        else
        {
            likeButton.setImageResource(R.drawable.d_heart_move_unliked_icon);
        }
        areaView.setText(m.Area);
        // The age goes through the age_format string, while height and weight come from
        // ProfileUtil's descriptions.
        ageView.setText(String.format(context.getString(R.string.age_format), m.Age));
        heightView.setText(ProfileUtil.getHeightDescription(m));
        weightView.setText(ProfileUtil.getWeightDescription(m));
        // The icon shows only at MessageVip and above. The name uses the level's number, for
        // example "d_vip_icon_square_3".
        if (m.VipLevel >= CoreEnums.VipLevel.MessageVip.val())
        {
            vipIconView.setVisibility(ImageView.VISIBLE);
            vipIconView.setImageResource(ViewUtil.$drawable(context, "d_vip_icon_square_" + m.VipLevel));
        }
        else
        {
            vipIconView.setVisibility(ImageView.INVISIBLE);
        }

    }

    @Override
    public int getVisibleCardCount()
    {
        return VISIBLE_CARD_COUNT;
    }
}
