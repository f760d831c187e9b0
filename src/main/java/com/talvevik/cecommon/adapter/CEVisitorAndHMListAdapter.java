package com.talvevik.cecommon.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.UserSessionStatus;
import com.talvevik.cecommon.storage.MessageStorageV2;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.dating.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of one behaviour type (who visited me), newest first, with head, name and time.
 * A tap opens the member, or the purchase below DiamondVip (the level goBuyVip offers).
 */
public abstract class CEVisitorAndHMListAdapter extends BaseAdapter {
    protected Context context;
    protected BaseActivity activity;
    private final CoreEnums.MessageBehaviorType behaviorType;
    private List<UserSessionStatus> users = new ArrayList<>();

    public CEVisitorAndHMListAdapter(BaseActivity activity, CoreEnums.MessageBehaviorType behaviorType) {
        this.activity = activity;
        this.context = activity;
        this.behaviorType = behaviorType;
    }

    protected abstract void goUserDetail(long userId);

    protected abstract void goBuyVip();

    public void reload() {
        users = MessageStorageV2.inst().getBehaviorUserInfos(behaviorType).list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserSessionStatus getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.ce_inflater_message_line, null);
        final UserSessionStatus session = getItem(position);
        Member member = MessageStorageV2.inst().getMember(session.OtherSideUserId);
        ImageLoader.getInstance().displayImage(member.IconUrl, (ImageView) view.findViewById(R.id.ce_inflater_message_line_head),
                CEOptionsConfig.c_GeneralDisplayImageOption);
        ((TextView) view.findViewById(R.id.ce_inflater_message_line_name)).setText(member.Name);
        ((TextView) view.findViewById(R.id.ce_inflater_message_line_content)).setText(DateFormat.format("yyyy-MM-dd HH:mm", session.Time));
        view.findViewById(R.id.ce_inflater_message_line_vip).setVisibility(View.GONE);
        view.findViewById(R.id.ce_inflater_message_line_unread).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyProfileUtil.myVipLevel().val() < CoreEnums.VipLevel.DiamondVip.val()) {
                    goBuyVip();
                } else {
                    goUserDetail(session.OtherSideUserId);
                }
            }
        });
        return view;
    }
}
