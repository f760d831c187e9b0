package com.talvevik.cecommon.server;

import android.app.Activity;

import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;

import java.io.File;

public class ObjectUploadUtil {
    /**
     * Uploads a file of mine: HeadIcon sets IconUrl/BigIconUrl, Recording sets Recording, BodyShow
     * adds a body show, PrivatePhoto adds a private photo. Answers my updated profile.
     */
    public static void UploadMySimpleObject(String path, CoreEnums.CloudObjectType type, IServerRequestHandler<Member> handler, Activity activity) {
        ServerUtil.upload("ObjectUpload/UploadMySimpleObject", new File(path), Member.class, handler, activity, "type", type.name());
    }
}
