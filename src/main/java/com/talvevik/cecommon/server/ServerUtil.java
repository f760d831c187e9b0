/*
 * Runs every server call. post and upload build a request body from name/value pairs, then send
 * attaches the stored token, queues the call on one shared OkHttp client and, on the background
 * thread, unwraps the answer envelope into the requested type. Members found in a successful
 * answer go to MessageStorageV2 before the handler sees them. Every failure goes through fail,
 * which logs it, shows a toast on the activity when one is given and informs the handler.
 */
package com.talvevik.cecommon.server;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.CEConfig;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.ProfileWithBodyShows;
import com.talvevik.cecommon.data.SyncData;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.storage.MessageStorageV2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * The one protocol of every call: POST {ServerUrl}{Group}/{Method}, form-encoded parameters (multipart
 * for uploads), the session token in the "Token" header, and the answer
 * {"Code":0,"Message":"","Data":...}; Code != 0 fails with Message.
 */
public class ServerUtil {
    private static final String TAG = ServerUtil.class.getSimpleName();
    public static final String c_TokenHeader = "Token";
    /**
     * Shared by all calls so that its connection pool is reused.
     */
    private static final OkHttpClient c_Client = new OkHttpClient();
    /**
     * Parses every answer envelope and its Data.
     */
    static final Gson c_Gson = new Gson();

    /** The data of calls that answer nothing. */
    public static class EmptyResult {
    }

    /** handler may be null when the caller wants no answer. params: name, value, name, value, ... (a name may repeat). */
    public static <T> void post(String path, Type type, IServerRequestHandler<T> handler, Activity activity, String... params) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // Pairs are read two at a time and an unpaired last name is dropped; for example
        // "user_id","5","page","2" becomes user_id=5&page=2.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // A null value is sent as an empty string.
            form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        send(path, form.build(), type, handler, activity);
    }

    /** Multipart: the file as part "file", then params as text parts. */
    public static <T> void upload(String path, File file, Type type, IServerRequestHandler<T> handler, Activity activity, String... params) {
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (int i = 0; i + 1 < params.length; i += 2) {
            multipart.addFormDataPart(params[i], params[i + 1]);
        }
        // The file part comes after the text parts, carries the file's name and is sent as raw
        // bytes.
        multipart.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        send(path, multipart.build(), type, handler, activity);
    }

    private static <T> void send(String path, RequestBody body, final Type type, final IServerRequestHandler<T> handler, final Activity activity) {
        // path is appended to the configured base URL, for example "UserV2/Login".
        Request.Builder builder = new Request.Builder().url(CEConfig.getServerUrl() + path).post(body);
        String token = CEStorage.inst().getToken();
        // Without a stored token the header is left out, as before register or login.
        if (token != null) {
            builder.header(c_TokenHeader, token);
        }
        c_Client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // An I/O failure has no response, so handler.fail gets null for it.
                fail(handler, activity, request, null, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                T data;
                try {
                    // The body is read before the status check, so it is consumed on every path.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    JsonObject answer = c_Gson.fromJson(body, JsonObject.class);
                    // A missing Code or a body that is not a JSON object throws here and is caught
                    // below as a failure.
                    if (answer.get("Code").getAsInt() != 0) {
                        // A server-side error carries the server's Message as the exception text,
                        // which is also shown in the toast.
                        fail(handler, activity, response.request(), response, new Exception(answer.get("Message").getAsString()));
                        return;
                    }
                    // A missing Data gives null data, which is passed on to the handler.
                    data = c_Gson.fromJson(answer.get("Data"), type);
                } catch (Exception e) {
                    fail(handler, activity, response.request(), response, e);
                    return;
                }
                // Runs before success so that the handler can already read the cached members.
                cacheMembers(data);
                // With a null handler the members are still cached.
                if (handler != null) {
                    handler.success(data);
                }
            }
        });
    }

    private static void fail(IServerRequestHandler<?> handler, final Activity activity, Request request, Response response, final Exception e) {
        Log.w(TAG, request.urlString() + " failed: " + e.getMessage());
        if (activity != null) {
            // The callback thread is not the UI thread, so the toast is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Called right after the toast is queued, still on the background thread.
        if (handler != null) {
            handler.fail(request, response, e);
        }
    }

    /** Members that arrive are cached so that screens holding only ids can show them. */
    @SuppressWarnings("unchecked")
    private static void cacheMembers(Object data) {
        // Four shapes of data carry members: one Member, a profile with body shows, sync data, or
        // a list whose first element is a Member.
        List<Member> members = null;
        if (data instanceof Member) {
            members = Collections.singletonList((Member) data);
        } else if (data instanceof ProfileWithBodyShows) {
            members = Collections.singletonList(((ProfileWithBodyShows) data).Member);
        } else if (data instanceof SyncData) {
            members = ((SyncData) data).Members;
        } else if (data instanceof List && !((List<?>) data).isEmpty() && ((List<?>) data).get(0) instanceof Member) {
            // Only the first element is checked; the cast treats the rest as Members too.
            members = (List<Member>) data;
        }
        // Null or empty member lists are not saved.
        if (members != null && !members.isEmpty()) {
            MessageStorageV2.inst().saveMembers(members);
        }
    }
}
