/*
 * Renders a conversation with one partner from the Message list handed to setMessages. For each
 * message, getView compares the sender with the partner id given at construction. From that it
 * sets the text alignment, which head is visible and which avatar URL loads into it. Subclasses
 * supply the navigation to the partner's detail and to a purchase screen.
 */
package com.talvevik.cecommon.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.storage.MessageStorageV2;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.dating.R;

import java.util.List;

/**
 * One row per message: the partner's on the left with their head (tap: their detail), mine on the
 * right with my head.
 */
public abstract class CEChatListAdapterV2 extends ItemsAdapter<Message> {
    protected BaseActivity activity;
    /**
     * The conversation partner's id. Each message's sender is compared with it, and it is used for
     * the partner's avatar and detail link.
     */
    private final long userId;

    public CEChatListAdapterV2(BaseActivity context, long userId) {
        this.activity = context;
        this.userId = userId;
    }

    protected abstract void goUserDetail(long userId);

    /** The subclass's purchase screen (DChatListAdapter). */
    protected abstract void goBuyVipActivity();

    public void setMessages(List<Message> messages) {
        // The list is kept as given, not copied, so later changes to it show after the next
        // notifyDataSetChanged.
        items = messages;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every property below is set on each call; otherwise a recycled row
        // would keep the other side's alignment or visible head.
        View view = convertView != null ? convertView : View.inflate(activity, R.layout.ce_inflater_chat_line, null);
        ImageView otherHead = view.findViewById(R.id.ce_inflater_chat_line_other_head);
        ImageView myHead = view.findViewById(R.id.ce_inflater_chat_line_my_head);
        TextView content = view.findViewById(R.id.ce_inflater_chat_line_content);
        Message message = getItem(position);
        // A message counts as mine when its sender is anyone other than the partner.
        boolean mine = message.UserId != userId;
        content.setText(message.Content);
        content.setGravity(mine ? Gravity.END : Gravity.START);
        otherHead.setVisibility(mine ? View.INVISIBLE : View.VISIBLE);
        myHead.setVisibility(mine ? View.VISIBLE : View.INVISIBLE);
        // Only the visible head gets an image: my profile icon, or the partner's icon from the
        // member cache.
        ImageLoader.getInstance().displayImage(mine ? MyProfileUtil.myProfile().IconUrl
                : MessageStorageV2.inst().getMember(userId).IconUrl, mine ? myHead : otherHead, CEOptionsConfig.c_GeneralDisplayImageOption);
        // A new listener is attached on every bind. It opens the partner's detail whichever side
        // the row is on.
        otherHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUserDetail(userId);
            }
        });
        return view;
    }
}
