/*
 * Shows the chat sessions with one fixed extra row on top. getItem returns null for position 0 and
 * the session at position - 1 otherwise, and getView treats null as the visitors row. Sessions
 * come from MessageStorageV2 only when reload is called; until then only the top row shows. Each
 * session row is drawn by the static line helpers, which CEVisitorAndHMListAdapter also uses, and
 * then gets its VIP icon and unread badge. Subclasses supply the navigation targets and the icon
 * resources.
 */
package com.talvevik.cecommon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.UserSessionStatus;
import com.talvevik.cecommon.storage.MessageStorageV2;
import com.talvevik.dating.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 is the visitors line; rows 1..n are the chat sessions, newest first, each with the
 * partner's head, name, VIP icon, last message and unread count.
 */
public abstract class CEMessageListAdapterV2 extends BaseAdapter {
    protected Context context;
    /**
     * Starts empty, so getCount is 1 before the first reload.
     */
    private List<UserSessionStatus> sessions = new ArrayList<>();

    public CEMessageListAdapterV2(Context context) {
        this.context = context;
    }

    protected abstract void goChatActivity(UserSessionStatus sessionStatus);

    protected abstract int getVipIconRes(int vipLevel);

    protected abstract void goVisitorOrHMList(CoreEnums.MessageBehaviorType behaviorType);

    public abstract int getVisitorLineIconRes();

    public void reload() {
        sessions = MessageStorageV2.inst().getSessions(CoreEnums.MessageBehaviorType.Chat);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row is the visitors line at position 0.
        return sessions.size() + 1;
    }

    @Override
    public UserSessionStatus getItem(int position) {
        // null marks the visitors row for getView. Example: position 3 maps to sessions.get(2).
        return position == 0 ? null : sessions.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserSessionStatus session = getItem(position);
        if (session == null) {
            View view = line(context, convertView, context.getText(R.string.act2_recent_visitors),
                    context.getText(R.string.act2_recent_visitors_desc));
            ((ImageView) view.findViewById(R.id.ce_inflater_message_line_head)).setImageResource(getVisitorLineIconRes());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goVisitorOrHMList(CoreEnums.MessageBehaviorType.Visitor);
                }
            });
            return view;
        }
        Member member = MessageStorageV2.inst().getMember(session.OtherSideUserId);
        View view = line(context, convertView, member, session.Message);
        // The VIP icon shows only from the MessageVip level up. line has already hidden it, so
        // lower levels and recycled rows stay hidden.
        if (member.VipLevel >= CoreEnums.VipLevel.MessageVip.val()) {
            ImageView vip = view.findViewById(R.id.ce_inflater_message_line_vip);
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(getVipIconRes(member.VipLevel));
        }
        int count = MessageStorageV2.inst().getUnReadMessageCount(session.OtherSideUserId);
        TextView unread = view.findViewById(R.id.ce_inflater_message_line_unread);
        unread.setText(String.valueOf(count));
        // The count text is set either way, but the badge hides at zero.
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goChatActivity(session);
            }
        });
        return view;
    }

    /** A ce_inflater_message_line row with that name and content, its VIP icon and unread count hidden. */
    static View line(Context context, View convertView, CharSequence name, CharSequence content) {
        // One row type serves every position, so a recycled row may come from either kind. Hiding
        // the VIP icon and the unread count here clears whatever the last binding showed, and
        // callers show them again as needed.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.ce_inflater_message_line, null);
        ((TextView) view.findViewById(R.id.ce_inflater_message_line_name)).setText(name);
        ((TextView) view.findViewById(R.id.ce_inflater_message_line_content)).setText(content);
        view.findViewById(R.id.ce_inflater_message_line_vip).setVisibility(View.GONE);
        view.findViewById(R.id.ce_inflater_message_line_unread).setVisibility(View.GONE);
        return view;
    }

    /** The same with the member's head and name. */
    static View line(Context context, View convertView, Member member, CharSequence content) {
        // Fills the name and content through the other overload, then loads the member's icon into
        // the head view.
        View view = line(context, convertView, member.Name, content);
        ImageLoader.getInstance().displayImage(member.IconUrl, (ImageView) view.findViewById(R.id.ce_inflater_message_line_head),
                CEOptionsConfig.c_GeneralDisplayImageOption);
        return view;
    }
}
