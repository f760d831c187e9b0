package com.talvevik.cecommon.server;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.VipPrice;

import java.util.Map;

public class ServerUtil_VipV2 {
    /** The price lists keyed by the VIP level as text ("1".."3"). */
    public static void Price(IServerRequestHandler<Map<String, VipPrice>> handler, Activity activity) {
        ServerUtil.post("VipV2/Price", new TypeToken<Map<String, VipPrice>>() {
        }.getType(), handler, activity);
    }

    /** Reports a paid product; the server raises my level and answers my profile. */
    public static void Purchase(String productId, IServerRequestHandler<Member> handler, Activity activity) {
        ServerUtil.post("VipV2/Purchase", Member.class, handler, activity, "product_id", productId);
    }
}
