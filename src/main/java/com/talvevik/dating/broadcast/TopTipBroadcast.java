/*
 * Turns app broadcasts into messages on the shared top tip bar. Each known action builds a
 * TopMessageInfo of a matching type and hands it to the DTopTipMessageBar singleton. Recommend and
 * pay-fail messages carry a string from the intent as content; the others carry none. Any other
 * action, including the show-status change key, is ignored.
 */
package com.talvevik.dating.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.widget.BaseTopTipMessageBar;
import com.talvevik.dating.customview.DTopTipMessageBar;

public class TopTipBroadcast extends BroadcastReceiver {

    private static final String TAG = TopTipBroadcast.class.getSimpleName();
    public static final String c_BroadcastKeyShowStatueChange = "com.tingyisou.d.ShowStatueChange";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "TopTipBroadcast.action: " + action);

        switch (action) {
            case "com.tingyisou.hasNewVisitorsIntent"://有新的访客

                BaseTopTipMessageBar.TopMessageInfo topMessageInfo = new BaseTopTipMessageBar.TopMessageInfo(CoreEnums.TopMessageBarType.Visitor, null, false);
                DTopTipMessageBar.getInstance().addMessageInfo2TopBar(topMessageInfo);
                break;
            case "com.tingyisou.UnReadMessageCountChange"://有新的未读消息数
            // Falls through from the case above, so both actions show the same chat message.
            case "com.tingyisou.haschatmessagebroadcast":
                BaseTopTipMessageBar.TopMessageInfo messageInfo = new BaseTopTipMessageBar.TopMessageInfo(CoreEnums.TopMessageBarType.Chat, null, false);
                DTopTipMessageBar.getInstance().addMessageInfo2TopBar(messageInfo);
                break;
            case "com.tingyisou.hasRecommend":
                // The extra is read under the same key as the action; a missing extra gives null
                // content.
                String recommendContent = intent.getStringExtra("com.tingyisou.hasRecommend");
                BaseTopTipMessageBar.TopMessageInfo recommend = new BaseTopTipMessageBar.TopMessageInfo(CoreEnums.TopMessageBarType.Recommend, recommendContent, false);
                DTopTipMessageBar.getInstance().addMessageInfo2TopBar(recommend);
                break;
            case "com.tingyisou.buyvipfailbroadcast":
                // The failed product id is stored before the message is shown, and it is also
                // passed as the message content.
                String productId = intent.getStringExtra("com.tingyisou.getproductidkey");
                CEStorage.inst().setProductId(productId);
                BaseTopTipMessageBar.TopMessageInfo payFail = new BaseTopTipMessageBar.TopMessageInfo(CoreEnums.TopMessageBarType.PayFail, productId, false);
                DTopTipMessageBar.getInstance().addMessageInfo2TopBar(payFail);
                break;
            // Declared in this class but treated as a no-op, like any unknown action.
            case c_BroadcastKeyShowStatueChange:
            default:
                break;
        }
    }
}
