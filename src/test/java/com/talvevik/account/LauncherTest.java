/*
 * Checks the launcher's routing: a fresh install goes to register, a stored session goes home, a
 * cleared session goes to login. launch() is also used by AccountTest after logout. The home
 * intent asks for the batch say-hi dialog only on the first of two launches in a row.
 */
package com.talvevik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.customview.HorizontalWheelView;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.LauncherActivity;
import com.talvevik.dating.activity.LoginActivity;
import com.talvevik.dating.activity.MainActivity;
import com.talvevik.dating.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1: the launcher routes by what this device knows; home offers the batch say-hi on the day's first start. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Starts the app as the launcher icon does and returns the screen it routes to. */
    static Intent launch() {
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Routing may happen only after the looper runs, not during setup, so this polls; the
        // launcher must also have finished itself.
        TestSupport.waitUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void freshInstallLandsOnRegisterWithAge20() {
        Intent next = launch();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        HorizontalWheelView wheel = register.findViewById(R.id.b_activity_register_wheelview);
        // Wheel positions count from age 18, so position 2 is the default age 20.
        assertEquals(20, wheel.getSelectedPosition() + 18);
    }

    @Test
    public void signedInAccountGoesHomeOfferingTheBatchSayHiOnceADay() {
        TestSupport.signUp(CoreEnums.Gender.Female, 30);
        Intent home = launch();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("ShowBatchAlertSayHi", false));
        // The default of true means this passes only if the extra is present and false.
        assertFalse(launch().getBooleanExtra("ShowBatchAlertSayHi", true));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Confirming the dialog sends the batch say-hi; the success toast shows that the server
        // accepted it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> main.getString(R.string.say_hi_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutAccountGoesToLogin() {
        TestSupport.signUp(CoreEnums.Gender.Male, 25);
        // A cleared session with a known account must route to login with FromExit set, the extra
        // AccountTest also opens login with.
        CEStorage.inst().clearSession();
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FromExit", false));
    }
}
