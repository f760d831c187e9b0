package com.talvevik.cecommon.server;

import android.support.annotation.Nullable;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/** Answer of a server call; both methods run on OkHttp's background thread. */
public interface IServerRequestHandler<T> {
    void success(T data);

    /** response is null on an I/O error; exception carries the server's message. */
    void fail(Request request, @Nullable Response response, Exception exception);
}
