package com.talvevik.cecommon.utils;

import android.util.Log;

import com.talvevik.cecommon.DatingAppApplication;
import com.talvevik.dating.R;

public class StringUtil {
    /** The app string resource of that name. */
    public static String getResourceFromName(String name) {
        DatingAppApplication app = DatingAppApplication.getInstance();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for a field the member has not filled in. */
    public static boolean isNotEdit(String s) {
        return isNullOrEmpty(s);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /** The key of the "any" entry of the search filters. */
    public static String noPreference() {
        return DatingAppApplication.getInstance().getString(R.string.loc_no_preference);
    }
}
