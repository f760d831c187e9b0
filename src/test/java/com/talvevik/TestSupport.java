package com.talvevik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.stubs.server.StubServer;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Shared test steps: the server stand-in on its port, waiting for server answers, a signed-up account. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        StubServer.ensureStarted(8920).reset();
    }

    /** Idles the main looper until the condition holds; server callbacks arrive on OkHttp's thread. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    public static UserV2_Register signUp(CoreEnums.Gender gender, int age) {
        UserV2_Register result = call(h -> ServerUtil_UserV2.Register(gender, age, h, null));
        CEStorage.inst().saveLogin(result);
        return result;
    }

    /** A server call to run with the given handler. */
    public interface Call<T> {
        void run(IServerRequestHandler<T> handler);
    }

    /** Runs the call and waits for its answer; a failure fails the test. */
    public static <T> T call(Call<T> call) {
        final AtomicReference<Object> answer = new AtomicReference<>();
        call.run(new IServerRequestHandler<T>() {
            @Override
            public void success(T data) {
                answer.set(data == null ? "" : data);
            }

            @Override
            public void fail(Request request, Response response, Exception e) {
                answer.set(e);
            }
        });
        TestSupport.waitUntil(() -> answer.get() != null);
        if (answer.get() instanceof Exception) {
            fail(((Exception) answer.get()).getMessage());
        }
        @SuppressWarnings("unchecked") T data = (T) answer.get();
        return data;
    }
}
