package com.talvevik.messages;

import static com.talvevik.TestSupport.call;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.data.VipPrice;
import com.talvevik.cecommon.server.ServerUtil;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.server.ServerUtil_VipV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;

import java.util.Map;

/** Steps shared by the message tests: acting as another member, buying a level. */
final class MessageSteps {
    /** Signs in as {@code who} for the steps, then signs {@code me} in again. */
    static void as(UserV2_Register who, Runnable steps, UserV2_Register me) {
        CEStorage.inst().saveLogin(who);
        steps.run();
        CEStorage.inst().saveLogin(me);
    }

    /** {@code from} greets {@code me} on the server; {@code me} is signed in again. */
    static void sayHi(UserV2_Register from, UserV2_Register me) {
        as(from, () -> TestSupport.<ServerUtil.EmptyResult>call(h -> ServerUtil_UserV2.SayHi(me.Member.Id, h, null)), me);
    }

    /** Buys the first price of that level on the server and stores the raised profile. */
    static void becomeVip(CoreEnums.VipLevel level) {
        Map<String, VipPrice> prices = call(h -> ServerUtil_VipV2.Price(h, null));
        String productId = prices.get(String.valueOf(level.val())).PriceList.get(0).ProductId;
        Member raised = call(h -> ServerUtil_VipV2.Purchase(productId, h, null));
        CEStorage.inst().setProfile(raised);
    }

    static View row(ListView list, int position) {
        TestSupport.waitUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void assertRowNamed(ListView list, int position, String name) {
        assertEquals(name, text(row(list, position), R.id.ce_inflater_message_line_name));
    }

    static Intent nextStarted(Activity from, Class<?> expected) {
        Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
