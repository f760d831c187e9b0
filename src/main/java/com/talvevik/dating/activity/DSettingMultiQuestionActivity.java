/*
 * Opens the VIP purchase screen from the question-settings screen, passing the None level and
 * setting the flag that hides the message VIP option.
 */
package com.talvevik.dating.activity;

import android.content.Intent;

import com.talvevik.cecommon.activity.SettingMultiQuestionActivity;
import com.talvevik.cecommon.data.CoreEnums;

public class DSettingMultiQuestionActivity extends SettingMultiQuestionActivity {
    @Override
    protected void goBuyVipActivity() {
        Intent intent = new Intent(this, BuyVipActivity.class);
        intent.putExtra(BuyVipActivity.c_VipLevelTagKey, CoreEnums.VipLevel.None);
        intent.putExtra(BuyVipActivity.c_HideMessageVip,true);
        startActivity(intent);
    }
}
