/*
 * Calls of the BodyShow group; the answer's Data is parsed as a list of BodyShow.
 */
package com.talvevik.cecommon.server;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.talvevik.cecommon.data.BodyShow;

import java.util.List;

public class ServerUtil_BodyShow {
    /** page from 1. */
    public static void BodyShowList(long userId, int page, IServerRequestHandler<List<BodyShow>> handler, Activity activity) {
        // The anonymous TypeToken subclass keeps the generic list type for Gson.
        ServerUtil.post("BodyShow/BodyShowList", new TypeToken<List<BodyShow>>() {
        }.getType(), handler, activity, "user_id", String.valueOf(userId), "page", String.valueOf(page));
    }
}
