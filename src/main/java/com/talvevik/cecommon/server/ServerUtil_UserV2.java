/*
 * Wraps each UserV2 server method as a static call that names the method, builds its form
 * parameters and states the Data type that ServerUtil.post should parse. Answers whose Data is a
 * Member, a profile, sync data or a member list pass through ServerUtil's member cache before they
 * reach the handler. Only SetProfile reads UI state, turning changed ServerParamEditText fields
 * into parameters.
 */
package com.talvevik.cecommon.server;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.customview.ServerParamEditText;
import com.talvevik.cecommon.data.AppInfos;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.data.MyVipInfo;
import com.talvevik.cecommon.data.PrivatePhoto;
import com.talvevik.cecommon.data.ProfileWithBodyShows;
import com.talvevik.cecommon.data.QuestionLibrary;
import com.talvevik.cecommon.data.SearchFilter;
import com.talvevik.cecommon.data.SyncData;
import com.talvevik.cecommon.data.UserV2_Register;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Calls of the UserV2 group: accounts, profiles, member lists, greetings, messages. */
public class ServerUtil_UserV2 {
    /**
     * Prefixed to each method name, giving paths such as UserV2/Login.
     */
    private static final String c_Group = "UserV2/";
    /**
     * Shared generic type for calls whose Data is a list of Member; ServerUtil caches those lists.
     */
    private static final Type c_Members = new TypeToken<List<Member>>() {
    }.getType();
    /**
     * For calls whose Data is not needed; Gson fills an EmptyResult, which has no fields.
     */
    private static final Type c_Empty = ServerUtil.EmptyResult.class;

    public static void Register(CoreEnums.Gender gender, int age, IServerRequestHandler<UserV2_Register> handler, Activity activity) {
        // gender is sent as val(), so 1 for male and 2 for female.
        ServerUtil.post(c_Group + "Register", UserV2_Register.class, handler, activity,
                "gender", String.valueOf(gender.val()), "age", String.valueOf(age));
    }

    public static void Login(String account, String password, IServerRequestHandler<UserV2_Register> handler, Activity activity) {
        // This call does not store the returned token; ServerUtil.send only reads the token from
        // CEStorage.
        ServerUtil.post(c_Group + "Login", UserV2_Register.class, handler, activity, "account", account, "password", password);
    }

    public static void ModifyPassword(String oldPassword, String newPassword, IServerRequestHandler<ServerUtil.EmptyResult> handler, Activity activity) {
        // Both passwords go as form fields; with EmptyResult only success or failure matters.
        ServerUtil.post(c_Group + "ModifyPassword", c_Empty, handler, activity, "old_password", oldPassword, "new_password", newPassword);
    }

    public static void MyProfile(IServerRequestHandler<Member> handler, Activity activity) {
        // Sends no parameters, so the server can tell whose profile only from the Token header;
        // the returned Member is cached.
        ServerUtil.post(c_Group + "MyProfile", Member.class, handler, activity);
    }

    /**
     * Sends, under its parameter name, each editor whose text differs from its old text.
     * Returns false, sending nothing, when none differs.
     */
    public static boolean SetProfile(List<ServerParamEditText> editors, IServerRequestHandler<Member> handler, BaseActivity activity) {
        // Names and texts interleave here, as ServerUtil.post expects.
        List<String> params = new ArrayList<String>();
        for (ServerParamEditText editor : editors) {
            String text = editor.getText().toString();
            // A null old text counts as empty, as in setOldText.
            String old = editor.getOldText() == null ? "" : editor.getOldText();
            // For example, old "170" and text "172" under the name "height" add "height","172"; an
            // unchanged field adds nothing.
            if (!text.equals(old)) {
                params.add(editor.getServerParamName());
                params.add(text);
            }
        }
        if (params.isEmpty()) {
            // Nothing changed, so no request is made and the handler is never called.
            return false;
        }
        // The editors' texts are read above on the calling thread, before the request is queued.
        ServerUtil.post(c_Group + "SetProfile", Member.class, handler, activity, params.toArray(new String[params.size()]));
        return true;
    }

    public static void SetProfileLabel(List<String> labels, IServerRequestHandler<Member> handler, Activity activity) {
        List<String> params = new ArrayList<String>();
        // Every label repeats the name "labels"; an empty list sends the request with no
        // parameters.
        for (String label : labels) {
            params.add("labels");
            params.add(label);
        }
        ServerUtil.post(c_Group + "SetProfileLabel", Member.class, handler, activity, params.toArray(new String[params.size()]));
    }

    /** The given callers always pass refresh=true; the answer always comes from the server. */
    public static void MyVipInfo(IServerRequestHandler<MyVipInfo> handler, Activity activity, boolean refresh) {
        ServerUtil.post(c_Group + "MyVipInfo", MyVipInfo.class, handler, activity);
    }

    /** page from 1. */
    public static void HeartMoveList(int page, IServerRequestHandler<List<Member>> handler, Activity activity) {
        // page is sent as text; the members returned are cached.
        ServerUtil.post(c_Group + "HeartMoveList", c_Members, handler, activity, "page", String.valueOf(page));
    }

    /** The other gender, in my saved search area if any; page from 1. */
    public static void HomeUserList(int page, IServerRequestHandler<List<Member>> handler, Activity activity) {
        ServerUtil.post(c_Group + "HomeUserList", c_Members, handler, activity, "page", String.valueOf(page));
    }

    public static void SetSearchFilter(SearchFilter filter, IServerRequestHandler<ServerUtil.EmptyResult> handler, Activity activity) {
        // post sends a null Province as an empty value.
        ServerUtil.post(c_Group + "SetSearchFilter", c_Empty, handler, activity, "province", filter.Province);
    }

    public static void SayHi(long userId, IServerRequestHandler<ServerUtil.EmptyResult> handler, Activity activity) {
        // Sends only the id of the member being greeted; no Data is expected.
        ServerUtil.post(c_Group + "SayHi", c_Empty, handler, activity, "user_id", String.valueOf(userId));
    }

    public static void PrivatePhotosList(long userId, int page, IServerRequestHandler<List<PrivatePhoto>> handler, Activity activity) {
        // Builds a TypeToken for each call rather than a shared constant like c_Members.
        ServerUtil.post(c_Group + "PrivatePhotosList", new TypeToken<List<PrivatePhoto>>() {
        }.getType(), handler, activity, "user_id", String.valueOf(userId), "page", String.valueOf(page));
    }

    public static void AppInfos(IServerRequestHandler<AppInfos> handler, Activity activity) {
        ServerUtil.post(c_Group + "AppInfos", AppInfos.class, handler, activity);
    }

    public static void RecommendUsersForBatchSayHi(int count, IServerRequestHandler<List<Member>> handler, Activity activity) {
        // count is sent as text; the members returned are cached.
        ServerUtil.post(c_Group + "RecommendUsersForBatchSayHi", c_Members, handler, activity, "count", String.valueOf(count));
    }

    /** Also records my visit for that member. */
    public static void ViewProfileWithBodyShows(long userId, IServerRequestHandler<ProfileWithBodyShows> handler, Activity activity) {
        // ServerUtil caches the Member of the returned profile.
        ServerUtil.post(c_Group + "ViewProfileWithBodyShows", ProfileWithBodyShows.class, handler, activity, "user_id", String.valueOf(userId));
    }

    public static void MayInterest(IServerRequestHandler<List<Member>> handler, Activity activity) {
        // Sends no parameters; the members returned are cached.
        ServerUtil.post(c_Group + "MayInterest", c_Members, handler, activity);
    }

    public static void InviteRecording(long userId, IServerRequestHandler<ServerUtil.EmptyResult> handler, Activity activity) {
        ServerUtil.post(c_Group + "InviteRecording", c_Empty, handler, activity, "user_id", String.valueOf(userId));
    }

    /** What is new for me since my last sync: chats to me and visits of me, with their senders. */
    public static void Sync(IServerRequestHandler<SyncData> handler, Activity activity) {
        // ServerUtil caches SyncData's Members before the handler runs; Messages and Recommend are
        // not cached.
        ServerUtil.post(c_Group + "Sync", SyncData.class, handler, activity);
    }

    public static void SendMessage(long toUserId, String content, IServerRequestHandler<Message> handler, Activity activity) {
        // A null content is sent as an empty value.
        ServerUtil.post(c_Group + "SendMessage", Message.class, handler, activity, "to_user_id", String.valueOf(toUserId), "content", content);
    }

    public static void QuestionLibrary(IServerRequestHandler<QuestionLibrary> handler, Activity activity) {
        // Answers the question texts with their library version.
        ServerUtil.post(c_Group + "QuestionLibrary", QuestionLibrary.class, handler, activity);
    }

    public static void Report(long userId, IServerRequestHandler<ServerUtil.EmptyResult> handler, Activity activity) {
        // Sends only user_id and expects no Data.
        ServerUtil.post(c_Group + "Report", c_Empty, handler, activity, "user_id", String.valueOf(userId));
    }

    public static void Blacklist(long userId, IServerRequestHandler<ServerUtil.EmptyResult> handler, Activity activity) {
        // Sends only user_id and expects no Data, like Report.
        ServerUtil.post(c_Group + "Blacklist", c_Empty, handler, activity, "user_id", String.valueOf(userId));
    }
}
