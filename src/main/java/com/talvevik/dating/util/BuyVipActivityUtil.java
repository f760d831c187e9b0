/*
 * Opens the VIP purchase screen from the given activity, passing the diamond level's value in the
 * "vipLevelTag" extra.
 */
package com.talvevik.dating.util;

import android.app.Activity;
import android.content.Intent;

import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.dating.activity.BuyVipActivity;

public class BuyVipActivityUtil {
    /** Opens the DiamondVip price list. */
    public static void goBuyDiamondVip(Activity activity) {
        Intent intent = new Intent(activity, BuyVipActivity.class);
        intent.putExtra("vipLevelTag", CoreEnums.VipLevel.DiamondVip.val());
        activity.startActivity(intent);
    }
}
