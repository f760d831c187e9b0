package com.talvevik.cecommon.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.talvevik.cecommon.DatingAppApplication;
import com.talvevik.cecommon.data.CoreEnums;

import java.util.LinkedList;
import java.util.List;

/**
 * A queue of top messages whose front one is shown in a window (through the application's
 * WindowManager) over the activity in front, when isShowInActivity accepts that activity.
 * Context, window manager and window view are taken lazily, on first use by this application.
 */
public abstract class BaseTopTipMessageBar {
    public static class TopMessageInfo {
        public CoreEnums.TopMessageBarType messageType;
        public Object content;

        public TopMessageInfo(CoreEnums.TopMessageBarType messageType, Object content, boolean isRead) {
            this.messageType = messageType;
            this.content = content;
        }
    }

    protected Context context;
    protected WindowManager windowManager;
    /** The types in the queue, front first. */
    protected List<CoreEnums.TopMessageBarType> messageTypes = new LinkedList<>();
    protected LinkedList<TopMessageInfo> topMessageInfoLinkedList = new LinkedList<>();
    private View windowView;
    private WindowManager.LayoutParams layoutParams;
    private boolean showing;

    protected abstract View initWindowView();

    protected abstract WindowManager.LayoutParams initLayoutParams();

    /** Fills the window view with the entry's data (and shows it when it should). */
    protected abstract void setTopMessageBarData(TopMessageInfo topMessageInfo);

    public abstract boolean isShowInActivity(Activity activity);

    /** Binds to the running application; a new application (process) starts with an empty bar. */
    private void ensureWindow() {
        Context app = DatingAppApplication.getInstance().getApplicationContext();
        if (context != app) {
            context = app;
            windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            windowView = null;
            showing = false;
            popAllTopMessageInfoListData();
        }
        if (windowView == null) {
            windowView = initWindowView();
            layoutParams = initLayoutParams();
        }
    }

    /** Queues an entry (one not already queued) and refreshes the bar with the front entry. */
    public void addMessageInfo2TopBar(TopMessageInfo info) {
        ensureWindow();
        for (TopMessageInfo queued : topMessageInfoLinkedList) {
            if (queued.messageType == info.messageType
                    && (queued.content == null ? info.content == null : queued.content.equals(info.content))) {
                setTopMessageBarData(topMessageInfoLinkedList.getFirst());
                return;
            }
        }
        topMessageInfoLinkedList.add(info);
        messageTypes.add(info.messageType);
        setTopMessageBarData(topMessageInfoLinkedList.getFirst());
    }

    /** An accepting activity came to the front: shows queued messages when the top tip is on. */
    public void show() {
        ensureWindow();
        if (DatingAppApplication.getInstance().getShowTopTip() && !topMessageInfoLinkedList.isEmpty()) {
            showInternal();
        }
    }

    /** The activity leaves the front: the window goes, the queue stays. */
    public void hide() {
        ensureWindow();
        hideInternal();
    }

    /** Shows the window over an accepted current activity; with nothing queued the bar goes. */
    protected void showInternal() {
        ensureWindow();
        if (topMessageInfoLinkedList.isEmpty()) {
            hideInternal();
            return;
        }
        Activity current = DatingAppApplication.getInstance().getCurrentDisplayActivity();
        if (!showing && current != null && isShowInActivity(current)) {
            windowManager.addView(windowView, layoutParams);
            showing = true;
        }
    }

    protected void hideInternal() {
        if (showing) {
            windowManager.removeView(windowView);
            showing = false;
        }
    }

    protected void popAllTopMessageInfoListData() {
        topMessageInfoLinkedList.clear();
        messageTypes.clear();
    }

    protected void popTopMessageInfoLinkedListData() {
        if (!topMessageInfoLinkedList.isEmpty()) {
            topMessageInfoLinkedList.removeFirst();
            messageTypes.remove(0);
        }
    }
}
