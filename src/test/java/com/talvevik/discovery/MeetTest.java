package com.talvevik.discovery;

import static com.talvevik.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.data.SyncData;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.MeetActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** J8: shakes left in the title, a shake brings recommendations, say hi greets them; the countdown and its refill (6 for VIP). */
@RunWith(RobolectricTestRunner.class)
public class MeetTest {

    private static MeetActivity open() {
        MeetActivity meet = Robolectric.buildActivity(MeetActivity.class).setup().get();
        TestSupport.waitUntil(() -> meet.findViewById(R.id.d_meet_activity_online_users).getVisibility() == View.VISIBLE
                || meet.findViewById(R.id.d_meet_activity_countdown_area).getVisibility() == View.VISIBLE);
        return meet;
    }

    private static void assertTitleShows(MeetActivity meet, int shakesLeft) {
        ArrayList<View> found = new ArrayList<>();
        meet.findViewById(R.id.d_meet_activity_title_bar).findViewsWithText(found,
                meet.getString(R.string.meet_title_format, shakesLeft), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void aShakeRecommendsMembersAndSayHiGreetsThem() {
        TestSupport.startServer();
        UserV2_Register other = TestSupport.signUp(CoreEnums.Gender.Female, 22);
        UserV2_Register me = TestSupport.signUp(CoreEnums.Gender.Male, 25);
        MeetActivity meet = open();
        assertTitleShows(meet, 3);

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{50, 0, 0}).build());
        View sayHiArea = meet.findViewById(R.id.d_meet_activity_recommend_say_hi_area);
        TestSupport.waitUntil(() -> sayHiArea.getVisibility() == View.VISIBLE);
        assertTitleShows(meet, 2);

        meet.findViewById(R.id.d_meet_activity_recommend_say_hi_button).performClick();
        assertEquals(meet.getString(R.string.say_hi_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, meet.findViewById(R.id.d_meet_activity_shake_button).getVisibility());
        assertTrue(CEStorage.inst().hasSayHiToUser(other.Member.Id));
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
        CEStorage.inst().setMeetShakeOpportunity(0);
        CEStorage.inst().setFirstOrLastUseTime(System.currentTimeMillis());
        MeetActivity meet = open();
        assertEquals(View.VISIBLE, meet.findViewById(R.id.d_meet_activity_countdown_area).getVisibility());
        assertEquals(0, CEStorage.inst().getMeetShakeOpportunity());

        // VIP bought meanwhile; the server's interval is an hour: two hours later the shakes are full (6).
        Member vip = CEStorage.inst().getProfile();
        vip.VipLevel = CoreEnums.VipLevel.DiamondVip.val();
        CEStorage.inst().setProfile(vip);
        CEStorage.inst().setFirstOrLastUseTime(System.currentTimeMillis() - 2 * 3600 * 1000L);
        meet = open();
        assertEquals(View.VISIBLE, meet.findViewById(R.id.d_meet_activity_shake_button).getVisibility());
        assertTitleShows(meet, 6);
    }
}
