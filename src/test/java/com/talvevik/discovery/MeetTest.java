/*
 * Checks the shake-to-meet screen: the shakes left shown in the title, the recommendation a shake
 * brings, saying hi to it, and the countdown once no shakes are left. open waits for whichever
 * state the activity settles into, either the online area or the countdown. shake sends a strong
 * accelerometer event to the registered listeners. Shake counts and the last-use time are set
 * through CEStorage before open, and the last test checks that a screen closed mid-request leaves
 * no sensor listener behind.
 */
package com.talvevik.discovery;

import static com.talvevik.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.data.AppInfos;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.data.SyncData;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.server.ServerUtil;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.MeetActivity;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** J8: shakes left in the title, a shake brings recommendations, say hi greets them; the countdown and its refill (6 for VIP). */
@RunWith(RobolectricTestRunner.class)
public class MeetTest {

    private static MeetActivity open() {
        // The activity loads in the background, so either the online users or the countdown area
        // turning visible marks it as ready.
        MeetActivity meet = Robolectric.buildActivity(MeetActivity.class).setup().get();
        TestSupport.waitUntil(() -> meet.findViewById(R.id.d_meet_activity_online_users).getVisibility() == View.VISIBLE
                || meet.findViewById(R.id.d_meet_activity_countdown_area).getVisibility() == View.VISIBLE);
        return meet;
    }

    private static void assertTitleShows(MeetActivity meet, int shakesLeft) {
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view in the title bar must carry the formatted text, so an old count left on
        // screen would also fail the check.
        meet.findViewById(R.id.d_meet_activity_title_bar).findViewsWithText(found,
                meet.getString(R.string.meet_title_format, shakesLeft), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static void shake() {
        // A reading of 50 on the x axis stands in for a shake; no other sensor values are set.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{50, 0, 0}).build());
    }

    @Test
    public void aShakeRecommendsMembersAndSayHiGreetsThem() {
        TestSupport.startServer();
        UserV2_Register other = TestSupport.signUp(CoreEnums.Gender.Female, 22);
        UserV2_Register me = TestSupport.signUp(CoreEnums.Gender.Male, 25);
        MeetActivity meet = open();
        assertTitleShows(meet, 3);

        shake();
        View sayHiArea = meet.findViewById(R.id.d_meet_activity_recommend_say_hi_area);
        TestSupport.waitUntil(() -> sayHiArea.getVisibility() == View.VISIBLE);
        // The shake has used one of the three shakes shown at start.
        assertTitleShows(meet, 2);

        meet.findViewById(R.id.d_meet_activity_recommend_say_hi_button).performClick();
        assertEquals(meet.getString(R.string.say_hi_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, meet.findViewById(R.id.d_meet_activity_shake_button).getVisibility());
        assertTrue(CEStorage.inst().hasSayHiToUser(other.Member.Id));
        // Switching the login to the greeted member lets her sync show my greeting. The sync is
        // retried until it arrives, since the say hi is sent in the background.
        CEStorage.inst().saveLogin(other);
        TestSupport.waitUntil(() -> {
            for (Message m : call((TestSupport.Call<SyncData>) h -> ServerUtil_UserV2.Sync(h, null)).Messages) {
                if (m.UserId == me.Member.Id) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void noShakesLeftCountsDownUntilTheIntervalHasPassed() {
        TestSupport.startServer();
        TestSupport.signUp(CoreEnums.Gender.Male, 25);
        // No shakes left and a last use just now put the screen into the countdown state, and
        // opening it must not refill the count.
        CEStorage.inst().setMeetShakeOpportunity(0);
        CEStorage.inst().setFirstOrLastUseTime(System.currentTimeMillis());
        MeetActivity meet = open();
        assertEquals(View.VISIBLE, meet.findViewById(R.id.d_meet_activity_countdown_area).getVisibility());
        assertEquals(0, CEStorage.inst().getMeetShakeOpportunity());

        // VIP bought meanwhile; the server's interval is an hour: two hours later the shakes are full (6).
        Member vip = CEStorage.inst().getProfile();
        vip.VipLevel = CoreEnums.VipLevel.DiamondVip.val();
        CEStorage.inst().setProfile(vip);
        // Moving the last use two hours back gets past the server's interval. With the profile now
        // Diamond VIP the refill gives 6 shakes rather than 3.
        CEStorage.inst().setFirstOrLastUseTime(System.currentTimeMillis() - 2 * 3600 * 1000L);
        meet = open();
        assertEquals(View.VISIBLE, meet.findViewById(R.id.d_meet_activity_shake_button).getVisibility());
        assertTitleShows(meet, 6);
    }

    @Test
    public void aShakeThatFindsNobodyNewUsesNoShake() {
        TestSupport.startServer();
        TestSupport.signUp(CoreEnums.Gender.Male, 25);
        // Greeting every recommended member leaves nobody new for the shake to find.
        for (Member m : call((TestSupport.Call<List<Member>>) h -> ServerUtil_UserV2.RecommendUsersForBatchSayHi(100, h, null))) {
            call((TestSupport.Call<ServerUtil.EmptyResult>) h -> ServerUtil_UserV2.SayHi(m.Id, h, null));
        }
        MeetActivity meet = open();
        shake();
        View loading = meet.findViewById(R.id.d_meet_activity_loading_progress_bar);
        TestSupport.waitUntil(() -> loading.getVisibility() != View.VISIBLE);
        // A shake that finds nobody gives the shake back, so the title still shows 3 and the
        // recommend area stays hidden.
        assertTitleShows(meet, 3);
        assertEquals(View.VISIBLE, meet.findViewById(R.id.d_meet_activity_shake_button).getVisibility());
        assertEquals(View.INVISIBLE, meet.findViewById(R.id.d_meet_activity_recommend_say_hi_area).getVisibility());
    }

    @Test
    public void leavingBeforeTheServerAnswersListensForNoShakes() throws Exception {
        TestSupport.startServer();
        TestSupport.signUp(CoreEnums.Gender.Male, 25);
        // The server answers one request at a time: this one holds it until its last byte is sent.
        try (Socket slow = new Socket("127.0.0.1", 8920)) {
            // The request declares one body byte but sends none, so the server keeps waiting on
            // this socket while the activity's own request queues behind it.
            slow.getOutputStream().write("POST /files/none HTTP/1.1\r\nHost: a\r\nContent-Length: 1\r\n\r\n".getBytes());
            Thread.sleep(100);
            ActivityController<MeetActivity> controller = Robolectric.buildActivity(MeetActivity.class).setup();
            // The activity is closed and destroyed while its request is still waiting for the
            // server.
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
            // Sending the last byte frees the server. The AppInfos call then makes sure the queued
            // requests have been served, and the sleep plus looper idle let any late callback run.
            slow.getOutputStream().write('x');
        }
        call((TestSupport.Call<AppInfos>) h -> ServerUtil_UserV2.AppInfos(h, null));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A callback that reaches the destroyed activity must not register the shake sensor again.
        assertTrue(shadowOf(sensors()).getListeners().isEmpty());
    }
}
