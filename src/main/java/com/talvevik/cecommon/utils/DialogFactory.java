/*
 * Shows a two-item dialog for a member that sends a report or a blacklist request to the server
 * for that user id. The tapped index decides both which request is sent and which confirmation
 * toast the shared handler shows on success.
 */
package com.talvevik.cecommon.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.dating.R;

public class DialogFactory {
    /** Report or blacklist a member; the server's answer shows as a toast (a failure's message by the client). */
    public static void showReportAndBlacklistDialog(final Activity activity, final long userId) {
        // Item order matters: index 0 means report and 1 means blacklist, in both the request
        // choice and the toast.
        CharSequence[] items = {activity.getString(R.string.loc_report), activity.getString(R.string.loc_blacklist)};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // One handler serves both requests; it reads the captured `which` to pick its
                // text.
                IServerRequestHandler<ServerUtil.EmptyResult> handler = new IServerRequestHandler<ServerUtil.EmptyResult>() {
                    @Override
                    public void success(ServerUtil.EmptyResult data) {
                        // The confirmation goes through ViewUtil.showToast, which posts to the
                        // main thread whatever thread success runs on.
                        ViewUtil.showToast(activity, which == 0 ? R.string.loc_report_done : R.string.loc_blacklist_done);
                    }

                    @Override
                    public void fail(Request request, @Nullable Response response, Exception exception) {
                    }
                };
                if (which == 0) {
                    ServerUtil_UserV2.Report(userId, handler, activity);
                } else {
                    ServerUtil_UserV2.Blacklist(userId, handler, activity);
                }
            }
        }).show();
    }
}
