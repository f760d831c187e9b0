/*
 * Walks the search tab in MainActivity: the first page of members, loading a second page, saying
 * hi from a row, and the area filter. The adapter is unwrapped from the list's header adapter so
 * counts and items cover members only. A greeting is checked both in local storage and in the
 * greeted member's own sync. Choosing an area and confirming reloads the list from page 1.
 * Reopening the filter shows the chosen area, and touching a filter beyond area opens the VIP
 * purchase.
 */
package com.talvevik.discovery;

import static com.talvevik.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.data.SyncData;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.BuyVipActivity;
import com.talvevik.dating.activity.MainActivity;
import com.talvevik.dating.adapter.SearchMemberAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J7: search pages, say hi from a row, and the area filter that reloads from page 1. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void pagesGreetAndFilterByArea() {
        TestSupport.startServer();
        UserV2_Register other = TestSupport.signUp(CoreEnums.Gender.Female, 22);
        UserV2_Register me = TestSupport.signUp(CoreEnums.Gender.Male, 25);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.d_bottom_select_2).performClick();
        ListView list = main.findViewById(R.id.d_fragment_search_list_content);
        // The list has header or footer views, so counts and items are read from the wrapped
        // adapter.
        SearchMemberAdapter adapter = (SearchMemberAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page holds 5 members and the second adds 2, which is why the member who signed
        // up last sits at position 6.
        TestSupport.waitUntil(() -> adapter.getCount() == 5);

        // Load more: the second page ends with the member who signed up last.
        main.getSearchFragment().onLoadMore();
        TestSupport.waitUntil(() -> adapter.getCount() == 7);
        assertEquals(other.Member.Id, adapter.getItem(6).Id);
        View row = adapter.getView(6, null, list);
        View sayHi = row.findViewById(R.id.d_inflater_search_item_member_say_hi_button);
        sayHi.performClick();
        TestSupport.waitUntil(() -> CEStorage.inst().hasSayHiToUser(other.Member.Id));
        // A freshly built row for the same member must show the gray button, so the greeted state
        // comes from storage rather than from the clicked view.
        assertEquals(R.drawable.shape_round_color_gray_radius_ten,
                shadowOf(adapter.getView(6, null, list).findViewById(R.id.d_inflater_search_item_member_say_hi_button).getBackground()).getCreatedFromResId());
        // The login switches to the greeted member just for her sync and is then restored, so the
        // rest of the test searches as me again.
        CEStorage.inst().saveLogin(other);
        SyncData received = call(h -> ServerUtil_UserV2.Sync(h, null));
        CEStorage.inst().saveLogin(me);
        boolean greeted = false;
        for (Message m : received.Messages) {
            greeted |= m.UserId == me.Member.Id;
        }
        assertTrue(greeted);

        // The area filter: Chicago, confirm, and page 1 holds only Chicago members.
        main.findViewById(R.id.d_fragment_search_condition_button).performClick();
        TestSupport.waitUntil(() -> main.findViewById(R.id.ce_activity_search_filter_search_area) != null);
        main.findViewById(R.id.ce_activity_search_filter_search_area).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The area choices are the dialog's only content, a ListView at child 0, and position 2 is
        // Chicago.
        ListView areas = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        areas.performItemClick(null, 2, 2);
        ((TitleBarView) main.findViewById(R.id.d_fragment_search_title_bar)).getRightAreaView().performClick();
        TextView areaLabel = main.findViewById(R.id.d_fragment_search_area);
        // The label shows the short code, and after the reload page 1 holds just the single
        // Chicago member.
        TestSupport.waitUntil(() -> "CHI".equals(areaLabel.getText().toString()) && adapter.getCount() == 1);
        assertEquals("Chicago", adapter.getItem(0).Area);

        // Reopened, the page preselects the area in force; filters past it need Diamond VIP.
        main.findViewById(R.id.d_fragment_search_condition_button).performClick();
        TestSupport.waitUntil(() -> main.findViewById(R.id.ce_inflater_search_filter_server_param_age) != null);
        assertEquals(main.getString(R.string.area) + "(Chicago)",
                ((TextView) main.findViewById(R.id.ce_activity_search_filter_search_area)).getText().toString());
        main.findViewById(R.id.ce_inflater_search_filter_server_param_age).performClick();
        // Touching the age filter opens BuyVipActivity, because filters past area need Diamond
        // VIP.
        assertEquals(BuyVipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
