/*
 * Runs registration, login and the settings screens through Robolectric activities, clicking views
 * and checking started intents, toasts and the stored session. Each test starts on a reset local
 * server. Helpers idle the main looper until a server answer has produced the next started
 * activity or toast. The settings test ends with a relaunch to check that a logged-out device
 * routes to login.
 */
package com.talvevik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.LoginActivity;
import com.talvevik.dating.activity.MainActivity;
import com.talvevik.dating.activity.ModifyPasswordActivity;
import com.talvevik.dating.activity.RegisterActivity;
import com.talvevik.dating.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J2 register, J3 log in, J4 settings: driven through the screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Resetting the server keeps accounts made by earlier tests out of this one.
        TestSupport.startServer();
    }

    private static Intent nextStarted(final Activity activity) {
        // Peeks while waiting so the intent stays queued, then takes it, so a later call sees only
        // later starts.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String nextToast(Activity activity, int viewId) {
        // Clearing first makes the wait catch only a toast raised by this click.
        ShadowToast.reset();
        activity.findViewById(viewId).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    @Test
    public void registerNeedsProtocolThenGoesHome() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Registering without accepting the protocol must give the protocol toast and start
        // nothing.
        assertEquals(register.getString(R.string.please_read_and_accept_protocol),
                nextToast(register, R.id.d_activity_register_button));
        assertNull(shadowOf(register).getNextStartedActivity());

        register.findViewById(R.id.d_activity_register_female).performClick();
        register.findViewById(R.id.d_activity_register_accept_protocol).performClick();
        register.findViewById(R.id.d_activity_register_button).performClick();
        // With gender and protocol set, registering goes home and finishes; the saved profile must
        // hold the screen's default age 20 and the chosen gender.
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertEquals(20, CEStorage.inst().getProfile().Age);
        assertEquals(CoreEnums.Gender.Female.val(), CEStorage.inst().getProfile().Gender);
    }

    @Test
    public void loginRefusesWrongPasswordThenGoesHome() {
        UserV2_Register me = TestSupport.signUp(CoreEnums.Gender.Female, 22);
        // Dropping only the session keeps the stored account, which login opened with FromExit
        // must show in its fields.
        CEStorage.inst().clearSession();
        Intent intent = new Intent().putExtra("FromExit", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(me.Account, ((EditText) login.findViewById(R.id.ce_activity_login_account)).getText().toString());
        assertEquals(me.Password, ((EditText) login.findViewById(R.id.ce_activity_login_password)).getText().toString());

        login.findViewById(R.id.ce_activity_login_register).performClick();
        // This start is consumed here, so the later checks see only what the login button starts.
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        type(login, R.id.ce_activity_login_password, me.Password + "x");
        // A wrong password must toast, start nothing and leave the screen open.
        assertNotNull(nextToast(login, R.id.ce_activity_login_login_button));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        type(login, R.id.ce_activity_login_password, me.Password);
        login.findViewById(R.id.ce_activity_login_login_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Only the successful login stores a token.
        assertNotNull(CEStorage.inst().getToken());
    }

    @Test
    public void settingsChangePasswordAndLogOut() {
        UserV2_Register me = TestSupport.signUp(CoreEnums.Gender.Male, 28);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fifth tab is the profile page; idling lets its fragment attach before its title bar
        // is looked up.
        main.findViewById(R.id.d_bottom_select_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TitleBarView) main.findViewById(R.id.d_fragment_my_profile_title_bar)).getRightAreaView().performClick();
        // Robolectric only records starts, so each recorded intent is built into a real activity
        // to go on.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(main)).setup().get();

        settings.findViewById(R.id.ce_activity_setting_modify_password).performClick();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, nextStarted(settings)).setup().get();
        type(modify, R.id.ce_activity_modify_password_old, me.Password);
        type(modify, R.id.ce_activity_modify_password_new, "secret1");
        // Entries that do not match must give the mismatch toast.
        type(modify, R.id.ce_activity_modify_password_confirm_new, "secret2");
        assertEquals(modify.getString(R.string.ce_modify_password_mismatch), nextToast(modify, R.id.ce_activity_modify_password_confirm));
        type(modify, R.id.ce_activity_modify_password_old, "wrong");
        type(modify, R.id.ce_activity_modify_password_confirm_new, "secret1");
        // A wrong old password must give some toast and keep the screen open; its text is not
        // checked.
        nextToast(modify, R.id.ce_activity_modify_password_confirm);
        assertFalse(modify.isFinishing());
        type(modify, R.id.ce_activity_modify_password_old, me.Password);
        // The right old password with matching entries succeeds and closes the screen.
        assertEquals(modify.getString(R.string.ce_modify_password_success), nextToast(modify, R.id.ce_activity_modify_password_confirm));
        assertTrue(modify.isFinishing());

        settings.findViewById(R.id.ce_activity_setting_logout).performClick();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Logout must open login in a fresh task with both NEW_TASK and CLEAR_TASK set; the mask
        // ignores any other flags.
        assertEquals(flags, login.getFlags() & flags);
        String token = CEStorage.inst().getToken();
        assertTrue(token == null || token.isEmpty());
        // With the token gone, a relaunch must route to login.
        assertEquals(LoginActivity.class.getName(), LauncherTest.launch().getComponent().getClassName());
    }
}
