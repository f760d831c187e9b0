/*
 * Lists the sessions of one MessageBehaviorType, chosen at construction, and fetches them from
 * MessageStorageV2 on each reload. Rows reuse the message list's line helper, with a formatted
 * time as the content line. A tap checks my VIP level at the moment of the tap, so a change of
 * level takes effect without a reload.
 */
package com.talvevik.cecommon.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.UserSessionStatus;
import com.talvevik.cecommon.storage.MessageStorageV2;
import com.talvevik.cecommon.utils.MyProfileUtil;

/**
 * The members of one behaviour type (who visited me), newest first, with head, name and time.
 * A tap opens the member, or the purchase below DiamondVip (the level goBuyVip offers).
 */
public abstract class CEVisitorAndHMListAdapter extends ItemsAdapter<UserSessionStatus> {
    protected Context context;
    protected BaseActivity activity;
    /**
     * Fixed for the adapter's life; reload always fetches this type.
     */
    private final CoreEnums.MessageBehaviorType behaviorType;

    public CEVisitorAndHMListAdapter(BaseActivity activity, CoreEnums.MessageBehaviorType behaviorType) {
        this.activity = activity;
        this.context = activity;
        this.behaviorType = behaviorType;
    }

    protected abstract void goUserDetail(long userId);

    protected abstract void goBuyVip();

    public void reload() {
        items = MessageStorageV2.inst().getSessions(behaviorType);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserSessionStatus session = getItem(position);
        // The second line shows the session time as a date plus 24-hour time, so five past two in
        // the afternoon reads 14:05.
        View view = CEMessageListAdapterV2.line(context, convertView, MessageStorageV2.inst().getMember(session.OtherSideUserId),
                DateFormat.format("yyyy-MM-dd HH:mm", session.Time));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Levels are compared by val(). Any level numbered below DiamondVip goes to the
                // purchase screen instead of the member.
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
