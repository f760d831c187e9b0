/*
 * Feeds a list of searched members: each row shows a member's avatar, name, a one-line summary of
 * area, age, height and weight, and self-description, plus a say-hi button. Tapping a row opens
 * UserDetailActivity with the member's id. The say-hi button calls the server through sayHiToUser.
 * On success it records the greeted id in CEStorage and redraws all rows so the button changes
 * colour. addMembers fills the member list and resetData empties it, and both leave the list
 * refresh to the caller.
 */
package com.talvevik.dating.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.utils.ProfileUtil;
import com.talvevik.cecommon.utils.ViewUtil;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.UserDetailActivity;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

public class SearchMemberAdapter extends BaseAdapter {

    private static final String TAG = SearchMemberAdapter.class.getSimpleName();

    private Context context;

    private List<Member> memberList = new ArrayList<>();
    private Activity activity;

    /**
     * The context must be an Activity, since it is cast here and later used for runOnUiThread; any
     * other Context throws ClassCastException at construction.
     */
    public SearchMemberAdapter(Context context){
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public Member getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is reset.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views looked up once, then the holder is kept in the row's
        // tag so recycled rows skip findViewById.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.d_inflater_search_fragment_item,null);
            holder.headIcon = convertView.findViewById(R.id.d_inflater_search_item_head_image);
            holder.nickNameView = convertView.findViewById(R.id.d_inflater_search_item_member_nickname);
            holder.basicInfoView = convertView.findViewById(R.id.d_inflater_search_item_member_basic_info);
            holder.introductionView = convertView.findViewById(R.id.d_inflater_search_item_member_introduction);
            holder.sayHiButton = convertView.findViewById(R.id.d_inflater_search_item_member_say_hi_button);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Member member = getItem(position);
        ImageLoader.getInstance().displayImage(member.IconUrl, holder.headIcon, CEOptionsConfig.c_GeneralDisplayImageOption);
        // Listeners are reattached on every call because a recycled row may now show a different
        // member, and each listener captures the member for this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,UserDetailActivity.class);
                intent.putExtra("ExtraMemberId", member.Id);
                context.startActivity(intent);
            }
        });
        holder.nickNameView.setText(member.Name);
        StringBuilder basicInfo = new StringBuilder();
        // Builds one line as area, a tab, the age in the age_format string, a tab, the height
        // text, three spaces, then the weight text.
        basicInfo.append(member.Area).append("\t").append(String.format(context.getString(R.string.age_format), member.Age));
        basicInfo.append("\t");
        basicInfo.append(ProfileUtil.getHeightDescription(member)).append("   ");
        basicInfo.append(ProfileUtil.getWeightDescription(member));

        holder.basicInfoView.setText(basicInfo.toString());
        holder.introductionView.setText(member.Description);

        // Grey marks a member already greeted according to local storage; blue marks one not yet
        // greeted.
        if (CEStorage.inst().hasSayHiToUser(member.Id)) {
            holder.sayHiButton.setBackgroundResource(R.drawable.shape_round_color_gray_radius_ten);
        } else {
            holder.sayHiButton.setBackgroundResource(R.drawable.shape_round_color_blue_radius_fifty);
        }

        holder.sayHiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked at tap time so a member already greeted sends no second request, even
                // if the row was drawn before the greeting.
                if (!CEStorage.inst().hasSayHiToUser(member.Id)) {
                    sayHiToUser(member);
                }
            }
        });

        return convertView;
    }

    /**
     * Sends a say-hi request for the member's id. The id is stored only on success, so after a
     * failure the button stays blue and can be tapped again; the fail callback does nothing.
     */
    private void sayHiToUser(final Member m) {
        ServerUtil_UserV2.SayHi(m.Id, new IServerRequestHandler<ServerUtil.EmptyResult>() {
            @Override
            public void success(ServerUtil.EmptyResult data) {
                ViewUtil.showToast(context, R.string.say_hi_success);
                CEStorage.inst().addSayHiUser(m.Id);

                // The rows are redrawn on the UI thread because the callback's thread is not
                // assumed to be it; the row may show another member by now.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception exception) {

            }
        }, null);
    }

    /**
     * Appends without notifying the adapter, so the caller calls notifyDataSetChanged for the new
     * rows to appear.
     */
    public void addMembers(List<Member> memberList) {
        this.memberList.addAll(memberList);
    }

    /**
     * Clears without notifying; getCount returns 0 afterwards, and the caller refreshes the list.
     */
    public void resetData() {
        memberList.clear();
    }

    /**
     * Holds a row's looked-up views and is stored in the row view's tag.
     */
    private class ViewHolder{
        ImageView headIcon;
        TextView nickNameView;
        TextView basicInfoView;
        TextView introductionView;
        TextView sayHiButton;
    }
}
