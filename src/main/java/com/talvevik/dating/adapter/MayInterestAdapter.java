/*
 * Shows the avatars of members the user may be interested in, and tapping one opens that member's
 * detail page. The list starts empty and is replaced as a whole by setMayInterestMemberList, so
 * nothing shows until it is set.
 */
package com.talvevik.dating.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.data.Member;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MayInterestAdapter extends BaseAdapter
{

    /**
     * Only the initializer and the setter assign this list, so it is null only if null is passed
     * to the setter.
     */
    List<Member> mayInterestMemberList = new ArrayList<Member>();

    private Context context;

    private Activity activity;

    public MayInterestAdapter(Activity activity)
    {
        this.context = activity;
        this.activity = activity;
    }

    public void setMayInterestMemberList(List<Member> mayInterestMemberList)
    {
        this.mayInterestMemberList = mayInterestMemberList;
    }

    @Override
    public int getCount()
    {
        // Caps the display at ten: 15 members give 10 cells, and 3 members give 3.
        return Math.min(mayInterestMemberList.size(), 10);
    }

    @Override
    public Member getItem(int position)
    {
        return mayInterestMemberList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (null == convertView)
        {
            convertView = View.inflate(context, R.layout.d_inflater_maybe_like_item_view, null);
        }

        RoundedImageView v = convertView.findViewById(R.id.d_inflater_may_interest_item);

        // m is final so the click listener captures this position's member. The listener is
        // replaced on each bind, so a recycled cell opens the member it now shows.
        final Member m = getItem(position);
        ImageLoader.getInstance()
                .displayImage(m.IconUrl, v, CEOptionsConfig.c_GeneralDisplayImageOption);
        v.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("ExtraMemberId", m.Id);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

}
