/*
 * Shows one shared floating tip bar near the top of the screen for failed payments, unread chats,
 * new visitors and recommended users. initWindowView and initLayoutParams supply the inflated view
 * and the window parameters. setTopMessageBarData fills the text for one queued TopMessageInfo and
 * tags the text view with its type. A tap on the text reads that tag to pick where to go, then
 * moves on through topMessageInfoLinkedList. The bar appears only while the application's
 * show-top-tip flag is set.
 */
package com.talvevik.dating.customview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.DatingAppApplication;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.storage.MessageStorageV2;
import com.talvevik.cecommon.utils.ViewUtil;
import com.talvevik.cecommon.widget.BaseTopTipMessageBar;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.DVisitorHMListActivity;
import com.talvevik.dating.activity.MainActivity;
import com.talvevik.dating.activity.UserDetailActivity;

public class DTopTipMessageBar extends BaseTopTipMessageBar implements View.OnClickListener {
    private static final String TAG = DTopTipMessageBar.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same view and queue.
     */
    private static DTopTipMessageBar messageBar = new DTopTipMessageBar();

    public static synchronized DTopTipMessageBar getInstance() {
        return messageBar;
    }

    private DTopTipMessageBar() {

    }

    /**
     * Both views are set only in initWindowView and stay null until it has run.
     */
    private TextView messageContentView;
    private ImageView closeButton;

    @Override
    protected View initWindowView() {
        View view = View.inflate(context, R.layout.d_top_message_bar, null);
        messageContentView = view.findViewById(R.id.top_message_bar_content_text);
        closeButton = view.findViewById(R.id.top_message_bar_close_button);

        // Both views send clicks to this object; onClick tells them apart by view id.
        messageContentView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return view;
    }

    @Override
    protected WindowManager.LayoutParams initLayoutParams() {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // Picks the window type by SDK level: above KITKAT the bar uses TYPE_TOAST, otherwise
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE keeps key input and focus with the activity underneath.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        windowParams.format = PixelFormat.RGBA_8888;

        // With TOP gravity, y is an offset down from the top edge: 50 dp converted to pixels by
        // ViewUtil.dpToPx.
        windowParams.y = ViewUtil.dpToPx(50);

        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        int w = point.x;
        // The width is the display width minus 22 raw pixels, not dp, so a 1080 px wide display
        // gives a bar 1058 px wide.
        windowParams.width = w - 22;
        windowParams.height = ViewUtil.dpToPx(37);

        return windowParams;
    }

    @Override
    protected void setTopMessageBarData(TopMessageInfo topMessageInfo) {
        int type = topMessageInfo.messageType.val();
        // The tag set in each case is what onMessageContentClick switches on.
        switch (CoreEnums.TopMessageBarType.valueOf(type)) {
            case PayFail:
                messageContentView.setText(R.string.top_message_bar_tile_1);
                messageContentView.setTag(CoreEnums.TopMessageBarType.PayFail);
                break;
            case Chat:
                int messageCount = MessageStorageV2.inst().getUnReadMessageCount();
                // With zero unread messages the text and tag are left as they were and all queued
                // entries are dropped, but showTopMessageBarWithData below still runs.
                if (messageCount != 0) {
                    messageContentView.setText(String.format(context.getString(R.string.top_message_bar_tile_2), String.valueOf(messageCount)));
                    messageContentView.setTag(CoreEnums.TopMessageBarType.Chat);
                } else {
                    popAllTopMessageInfoListData();
                }
                break;
            case Visitor:
                MessageStorageV2.MapAndList visitors = MessageStorageV2.inst().getBehaviorUserInfos(CoreEnums.MessageBehaviorType.Visitor);
                // Takes the first entry of the visitor list and shows that member's Name.
                Member member = MessageStorageV2.inst().getMember(visitors.list.get(0).OtherSideUserId);
                messageContentView.setText(String.format(context.getString(R.string.top_message_bar_tile_3), member.Name));
                messageContentView.setTag(CoreEnums.TopMessageBarType.Visitor);
                break;
            case Recommend:
                // content is "<id>;<name>"
                String recommendString = (String) topMessageInfo.content;
                // Splits at the first ';'. For example, "17;Guest" gives tagIndex 2, recommendId
                // "17" and recommendName "Guest".
                int tagIndex = recommendString.indexOf(';');
                String recommendName = recommendString.substring(tagIndex + 1, recommendString.length());
                String recommendId = recommendString.substring(0, tagIndex);
                messageContentView.setText(String.format(context.getString(R.string.top_message_bar_tile_4), recommendName));
                // The id is stored under a separate tag key, so the type tag set next does not
                // overwrite it.
                messageContentView.setTag(R.integer.top_message_bar_key, recommendId);
                messageContentView.setTag(CoreEnums.TopMessageBarType.Recommend);
            default:
                break;
        }
        Log.d(TAG, "show type message:" + topMessageInfo.messageType);

        Log.d(TAG, "top message bar type :" + messageTypes);
        showTopMessageBarWithData();
    }

    private void showTopMessageBarWithData() {
        // Does nothing while the application's show-top-tip flag is off; the data stays set for a
        // later changeTopTipStatue call.
        if (DatingAppApplication.getInstance().getShowTopTip()) {
            showInternal();
        }
    }

    @Override
    public boolean isShowInActivity(Activity activity) {
        // True only for MainActivity and UserDetailActivity.
        return activity instanceof MainActivity
                || activity instanceof UserDetailActivity;
    }

    public void onBottomBarSelect() {
        changeTopTipStatue();
    }

    /**
     * Shows the bar when the flag is on and something is queued, and hides it when the flag is
     * off. When the flag is on and the queue is empty, nothing changes.
     */
    public void changeTopTipStatue() {
        if (DatingAppApplication.getInstance().getShowTopTip()) {
            if (!topMessageInfoLinkedList.isEmpty())
                showInternal();
        } else {
            hideInternal();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_message_bar_content_text:
                onMessageContentClick(v);
                break;
            case R.id.top_message_bar_close_button:
                // The close button drops every queued entry before hiding, so nothing is left to
                // show later.
                popAllTopMessageInfoListData();
                hideInternal();
                break;
            default:
                break;
        }
    }

    private void onMessageContentClick(View view) {
        // The cast relies on setTopMessageBarData having stored a TopMessageBarType as the plain
        // tag.
        CoreEnums.TopMessageBarType type = (CoreEnums.TopMessageBarType) view.getTag();
        switch (type) {
            case PayFail:
                String productId = CEStorage.inst().getProductId();
                Log.d(TAG, "productId: " + productId);
                // Starts the purchase of the stored product id on the activity now on screen,
                // which must be a BaseActivity.
                BaseActivity activity = (BaseActivity) DatingAppApplication.getInstance().getCurrentDisplayActivity();
                activity.buyProduct(productId);
                break;
            case Chat:
                BaseActivity currentActivity = (BaseActivity) DatingAppApplication.getInstance().getCurrentDisplayActivity();
                // Switches to the message fragment only when MainActivity is on screen. On any
                // other activity there is no navigation, but the queue still moves on below.
                if (currentActivity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) currentActivity;
                    mainActivity.selectMessageFragment();
                }
                break;
            case Visitor:
                Intent intent = new Intent(context, DVisitorHMListActivity.class);
                intent.putExtra("MessageBehaviorType", CoreEnums.MessageBehaviorType.Visitor);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case Recommend:
                intent = new Intent(context, UserDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String userId = (String) view.getTag(R.integer.top_message_bar_key);
                Log.d(TAG, userId);
                // The id text stored in setTopMessageBarData is parsed to a long, for example "17"
                // becomes 17L.
                intent.putExtra("ExtraMemberId", Long.parseLong(userId));
                context.startActivity(intent);
                break;
            default:
                break;
        }
        // Runs after every tap on the text, whatever the type, even when no navigation happened.
        onTopTipBarClick();
    }

    private void onTopTipBarClick() {
        // Calls popTopMessageInfoLinkedListData, then either hides the bar once the list is empty
        // or renders the list's new first entry.
        if (!topMessageInfoLinkedList.isEmpty()) {
            popTopMessageInfoLinkedListData();
            if (topMessageInfoLinkedList.isEmpty()) {
                hideInternal();
            } else {
                setTopMessageBarData(topMessageInfoLinkedList.getFirst());
            }
        } else {
            hideInternal();
        }
    }
}
