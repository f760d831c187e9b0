/*
 * Drives a member's detail screen against a local test server. After two members sign up, the test
 * opens the first member's detail and greets her twice. It expects a success toast, then an
 * already-greeted toast, with the greeting recorded in local storage. Her contact row first reads
 * as VIP-only and opens the purchase screen. After DiamondVip is bought on the server, the detail
 * is reopened and the same row shows the not-editable text.
 */
package com.talvevik.messages;

import static com.talvevik.messages.MessageSteps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.BuyVipActivity;
import com.talvevik.dating.activity.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J19 a member's detail: say hi once, contacts behind DiamondVip. */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailTest {

    /**
     * Builds the detail screen with the member id in the ExtraMemberId extra, then blocks until
     * the age text is non-empty, which shows the profile has loaded; without the wait, later view
     * checks could read empty fields.
     */
    private static UserDetailActivity open(long memberId) {
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent().putExtra("ExtraMemberId", memberId)).setup().get();
        TextView age = detail.findViewById(R.id.d_include_activity_user_detail_age);
        TestSupport.waitUntil(() -> age.getText().length() > 0);
        return detail;
    }

    @Test
    public void sayHiOnceThenAlreadyAndContactsNeedDiamond() {
        TestSupport.startServer();
        UserV2_Register ann = TestSupport.signUp(CoreEnums.Gender.Female, 25);
        TestSupport.signUp(CoreEnums.Gender.Male, 30);
        UserDetailActivity detail = open(ann.Member.Id);

        View sayHi = detail.findViewById(R.id.d_activity_user_detail_say_hi_button);
        // The test tells a real greeting from a refused repeat only by which toast text is latest.
        sayHi.performClick();
        TestSupport.waitUntil(() -> detail.getString(R.string.say_hi_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CEStorage.inst().hasSayHiToUser(ann.Member.Id));
        // A second click on the same button must not greet again but toast the already-greeted
        // text.
        sayHi.performClick();
        TestSupport.waitUntil(() -> detail.getString(R.string.already_say_hi).equals(ShadowToast.getTextOfLatestToast()));

        TextView contact = detail.findViewById(R.id.d_include_activity_user_detail_profile_contact_1);
        assertEquals(detail.getString(R.string.contact_vip), contact.getText().toString());
        contact.performClick();
        // Without DiamondVip the contact click must start BuyVipActivity; nextStarted fails if any
        // other screen was started.
        nextStarted(detail, BuyVipActivity.class);

        MessageSteps.becomeVip(CoreEnums.VipLevel.DiamondVip);
        // A fresh detail screen is needed because the first one drew the contact row before the
        // level changed; the expected string is still looked up through the old activity, which
        // shares the resources.
        contact = open(ann.Member.Id).findViewById(R.id.d_include_activity_user_detail_profile_contact_1);
        assertEquals(detail.getString(R.string.not_edit), contact.getText().toString());
    }
}
