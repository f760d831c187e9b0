package com.talvevik.cecommon;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talvevik.cecommon.data.CoreEnums;

/** The application: image loader set-up, the activity in front, app version and the top-tip flag. */
public class DatingAppApplication extends Application {
    private static DatingAppApplication instance;

    private Activity currentDisplayActivity;
    private CoreEnums.AppVersion appVersion;
    private boolean showTopTip;

    public static DatingAppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** BaseActivity calls this when it is resumed, and with null when it is paused in front. */
    public void setCurrentDisplayActivity(Activity activity) {
        currentDisplayActivity = activity;
    }

    public Activity getCurrentDisplayActivity() {
        return currentDisplayActivity;
    }

    public void setAppVersion(CoreEnums.AppVersion version) {
        appVersion = version;
    }

    /** Set by the main screen: true on tabs 0 and 1 (and kept while a screen opened from them is shown). */
    public void setShowTopTip(boolean show) {
        showTopTip = show;
    }

    public boolean getShowTopTip() {
        return showTopTip;
    }

    public boolean checkPermissionRecordAudio() {
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
