/*
 * Lists recommended members, each shown as an avatar and one line with age and height. The list
 * starts empty and addRecommendUsers swaps in a new one. getView reads the list by position and
 * reuses views through a tagged ViewHolder.
 */
package com.talvevik.dating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.data.Member;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talvevik.cecommon.utils.ProfileUtil;
import com.talvevik.dating.R;

import java.util.ArrayList;
import java.util.List;

public class MeetRecommendUserItemAdapter extends BaseAdapter
{
    private Context context;

    private List<Member> recommendMembers = new ArrayList<Member>();

    public MeetRecommendUserItemAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return recommendMembers.size();
    }

    @Override
    public Member getItem(int position)
    {
        return recommendMembers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The holder is created only along with a new layout and is kept as the view's tag, so a
        // recycled row skips findViewById.
        ViewHolder holder;
        if (null == convertView)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.d_inflater_meet_user_item, null);
            holder.headView = convertView.findViewById(R.id.d_inflater_activity_meet_item_head);
            holder.userBasicInfo = convertView
                    .findViewById(R.id.d_inflater_activity_meet_item_basic_info_view);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        Member m = getItem(position);
        ImageLoader.getInstance()
                .displayImage(m.IconUrl, holder.headView, CEOptionsConfig.c_GeneralDisplayImageOption);
        // The age is formatted through the age_format resource, then followed by two spaces and
        // ProfileUtil's height description.
        StringBuilder basicInfo = new StringBuilder();
        basicInfo.append(String.format(context.getString(R.string.age_format), m.Age)).append("  ")
                .append(ProfileUtil.getHeightDescription(m));
        holder.userBasicInfo.setText(basicInfo.toString());
        return convertView;
    }

    class ViewHolder
    {
        RoundedImageView headView;

        TextView userBasicInfo;
    }

    /**
     * Replaces the held list with the given one rather than adding to it, and does not itself
     * refresh the view.
     */
    public void addRecommendUsers(List<Member> recommendMembers)
    {
        this.recommendMembers = recommendMembers;
    }
}
