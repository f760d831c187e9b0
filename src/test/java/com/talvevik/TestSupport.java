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
        final UserV2_Register[] result = new UserV2_Register[1];
        ServerUtil_UserV2.Register(gender, age, new IServerRequestHandler<UserV2_Register>() {
            @Override
            public void success(UserV2_Register data) {
                result[0] = data;
            }

            @Override
            public void fail(Request request, Response response, Exception e) {
                throw new AssertionError(e);
            }
        }, null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        CEStorage.inst().saveLogin(result[0]);
        return result[0];
    }
}
