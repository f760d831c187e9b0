/*
 * Hooks the shared chat screen into this app: supplies this app's chat list adapter, and sends the
 * VIP purchase and question-setting actions to this app's activities.
 */
package com.talvevik.dating.activity;

import android.content.Intent;

import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.activity.CEChatV2Activity;
import com.talvevik.cecommon.adapter.CEChatListAdapterV2;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.dating.adapter.DChatListAdapter;

public class ChatActivity extends CEChatV2Activity {

    @Override
    protected CEChatListAdapterV2 getChatListAdapter(BaseActivity context, long ccUserId) {
        return new DChatListAdapter(context, ccUserId);
    }

    @Override
    protected void goBuyVipActivity() {
        Intent buyIntent = new Intent(this, BuyVipActivity.class);
        // Passes the None level so the purchase screen opens in its two-tab layout.
        buyIntent.putExtra(BuyVipActivity.c_VipLevelTagKey, CoreEnums.VipLevel.None);
        startActivity(buyIntent);
    }

    @Override
    protected void goSettingMultiQuestionActivity() {
        final Intent intent = new Intent(this, DSettingMultiQuestionActivity.class);
        // Started for a result under the request code inherited from the base class.
        startActivityForResult(intent, c_RequestCodeSetMultiQuestion);
    }


}
