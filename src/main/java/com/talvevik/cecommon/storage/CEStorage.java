package com.talvevik.cecommon.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talvevik.cecommon.DatingAppApplication;
import com.talvevik.cecommon.data.AreaInfo;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.dating.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Local state kept in SharedPreferences: session (account, password, token, profile as JSON), greeted and
 * heart-moved member ids (per signed-in member), shake count and time, the day of the last signed-in
 * start, the last failed product id.
 */
public class CEStorage {
    private static final CEStorage instance = new CEStorage();
    private static final String c_Account = "Account", c_Password = "Password", c_Token = "Token", c_Profile = "Profile",
            c_SayHi = "SayHiUsers_", c_HeartMove = "HeartMoveUsers_", c_ShakeCount = "MeetShakeOpportunity",
            c_ShakeTime = "FirstOrLastUseTime", c_ProductId = "ProductId", c_StartDay = "LastSignedInStartDay";

    private final Gson gson = new Gson();
    private String profileJson;
    private Member profile;

    public static CEStorage inst() {
        return instance;
    }

    private SharedPreferences prefs() {
        return DatingAppApplication.getInstance().getSharedPreferences("ce_storage", Context.MODE_PRIVATE);
    }

    public String getAccount() {
        return prefs().getString(c_Account, null);
    }

    public String getPassword() {
        return prefs().getString(c_Password, null);
    }

    public void setPassword(String password) {
        prefs().edit().putString(c_Password, password).apply();
    }

    public String getToken() {
        return prefs().getString(c_Token, null);
    }

    /** Register and login answer: account, password, token and profile. */
    public void saveLogin(UserV2_Register r) {
        prefs().edit().putString(c_Account, r.Account).putString(c_Password, r.Password).putString(c_Token, r.Token).apply();
        setProfile(r.Member);
    }

    /** Log out: token and profile go, account and password stay so the next start routes to login. */
    public void clearSession() {
        prefs().edit().remove(c_Token).remove(c_Profile).apply();
    }

    /** The same object is returned while the stored JSON is unchanged; null when signed out. */
    public synchronized Member getProfile() {
        String json = prefs().getString(c_Profile, null);
        if (json == null || !json.equals(profileJson)) {
            profileJson = json;
            profile = json == null ? null : gson.fromJson(json, Member.class);
        }
        return profile;
    }

    public synchronized void setProfile(Member m) {
        prefs().edit().putString(c_Profile, m == null ? null : gson.toJson(m)).apply();
    }

    public long getUserId() {
        Member m = getProfile();
        return m == null ? 0 : m.Id;
    }

    private Set<Long> getIds(String key) {
        Set<Long> ids = new HashSet<>();
        for (String s : prefs().getStringSet(key + getUserId(), new HashSet<String>())) {
            ids.add(Long.parseLong(s));
        }
        return ids;
    }

    private synchronized void addId(String key, long id) {
        Set<String> ids = new HashSet<>(prefs().getStringSet(key + getUserId(), new HashSet<String>()));
        ids.add(String.valueOf(id));
        prefs().edit().putStringSet(key + getUserId(), ids).apply();
    }

    public Set<Long> getHeartMoveUsers() {
        return getIds(c_HeartMove);
    }

    public void addHeartMoveUser(long userId) {
        addId(c_HeartMove, userId);
    }

    /** A heart-moved (right-swiped) member shows the liked icon: the same set addHeartMoveUser writes. */
    public boolean isBodyShowLoved(long userId) {
        return getHeartMoveUsers().contains(userId);
    }

    public boolean hasSayHiToUser(long userId) {
        return getIds(c_SayHi).contains(userId);
    }

    public void addSayHiUser(long userId) {
        addId(c_SayHi, userId);
    }

    /** Shakes left; before the first shake the full count (3, or 6 for VIP). */
    public int getMeetShakeOpportunity() {
        return prefs().getInt(c_ShakeCount, MyProfileUtil.isVip() ? 6 : 3);
    }

    public void setMeetShakeOpportunity(int count) {
        prefs().edit().putInt(c_ShakeCount, count).apply();
    }

    public long getFirstOrLastUseTime() {
        return prefs().getLong(c_ShakeTime, 0);
    }

    public void setFirstOrLastUseTime(long time) {
        prefs().edit().putLong(c_ShakeTime, time).apply();
    }

    /** The day ("yyyy-MM-dd") of the last signed-in start, or null. */
    public String getLastSignedInStartDay() {
        return prefs().getString(c_StartDay, null);
    }

    public void setLastSignedInStartDay(String day) {
        prefs().edit().putString(c_StartDay, day).apply();
    }

    public String getProductId() {
        return prefs().getString(c_ProductId, null);
    }

    public void setProductId(String productId) {
        prefs().edit().putString(c_ProductId, productId).apply();
    }

    /** The areas of R.array.ce_areas, whose items are "Value|Abbr". */
    public List<AreaInfo> getArea() {
        List<AreaInfo> areas = new ArrayList<>();
        for (String item : DatingAppApplication.getInstance().getResources().getStringArray(R.array.ce_areas)) {
            String[] parts = item.split("\\|", 2);
            AreaInfo a = new AreaInfo();
            a.Value = parts[0];
            a.Abbr = parts.length > 1 ? parts[1] : parts[0];
            areas.add(a);
        }
        return areas;
    }
}
