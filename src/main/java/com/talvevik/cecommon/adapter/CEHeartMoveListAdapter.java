/*
 * Builds its rows once, in the constructor, from the heart-moved user ids in CEStorage, turning
 * each cached Member into a ChatUserInfo. getView inflates or recycles a row and keeps its child
 * views in a ViewHolder stored as the row's tag. Filling those views is left to the subclass's
 * fillItemView. Nothing here reloads the list after construction.
 */
package com.talvevik.cecommon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvevik.cecommon.data.ChatUserInfo;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.storage.MessageStorageV2;
import com.talvevik.dating.R;

/**
 * One row per heart-moved member id (CEStorage), filled from the member cache; the subclass fills
 * the row's views in fillItemView.
 */
public abstract class CEHeartMoveListAdapter extends ItemsAdapter<ChatUserInfo> {
    protected Context context;

    public CEHeartMoveListAdapter(Context context) {
        this.context = context;
        // One Gson instance serves every conversion in the loop.
        Gson gson = new Gson();
        for (long id : CEStorage.inst().getHeartMoveUsers()) {
            Member member = MessageStorageV2.inst().getMember(id);
            // The fields of the same name (name, age, area, height, weight, level, icon) carry over.
            ChatUserInfo user = gson.fromJson(gson.toJson(member), ChatUserInfo.class);
            // Member's Id does not match UserId by name, so the JSON round trip leaves UserId
            // unset and it is copied by hand.
            user.UserId = member.Id;
            // items is the list ItemsAdapter creates at field initialisation, which runs before
            // this constructor body, so it already exists here.
            items.add(user);
        }
    }

    protected abstract void fillItemView(int position, ViewHolder holder);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ce_inflater_heart_move_list_item, null);
            // The holder is made only for a fresh row. A recycled row already carries one, so
            // findViewById runs once per row view.
            convertView.setTag(new ViewHolder(convertView));
        }
        fillItemView(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * Holds the eight child views of one row so fillItemView can set them without looking them up
     * again.
     */
    public static class ViewHolder {
        public ImageView userHead;
        public ImageView vipLevel;
        public ImageView loveIconView;
        public TextView userName;
        public TextView userAge;
        public TextView userArea;
        public TextView userHeight;
        public TextView userWeight;

        public ViewHolder(View view) {
            userHead = view.findViewById(R.id.ce_inflater_heart_move_list_item_head);
            vipLevel = view.findViewById(R.id.ce_inflater_heart_move_list_item_vip);
            loveIconView = view.findViewById(R.id.ce_inflater_heart_move_list_item_love);
            userName = view.findViewById(R.id.ce_inflater_heart_move_list_item_name);
            userAge = view.findViewById(R.id.ce_inflater_heart_move_list_item_age);
            userArea = view.findViewById(R.id.ce_inflater_heart_move_list_item_area);
            userHeight = view.findViewById(R.id.ce_inflater_heart_move_list_item_height);
            userWeight = view.findViewById(R.id.ce_inflater_heart_move_list_item_weight);
        }
    }
}
