// Stand-in for me.maxwin.view.XListView (Maxwin's XListView-Android), which no registry serves
// here. Only the members the app uses.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh (pull down at the top, release past the threshold: onRefresh)
 * and load-more (tap the footer, or scroll to the end: onLoadMore).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView header;
    private final TextView footer;
    private final int threshold;
    private IXListViewListener listener;
    private boolean pullRefresh = true, pullLoad, refreshing, loading;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastY = -1;
    private String refreshTime;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = row(context);
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView((View) header.getParent(), null, false);
        footer = row(context);
        footer.setMinHeight(threshold * 3 / 4);
        footer.setText("Load more");
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView((View) footer.getParent(), null, false);
        setOnScrollListener(this);
    }

    /**
     * A text row inside a wrapper whose height follows the text's (0 when the text is hidden).
     */
    private static TextView row(Context context) {
        LinearLayout wrapper = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        wrapper.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        // The header snaps to zero height at once. The library's stopRefresh shrinks it back with
        // a scroll animation.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("Load more");
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = Math.max(0, height);
        header.requestLayout();
        String hint = refreshing ? "Refreshing..." : height > threshold ? "Release to refresh" : "Pull down to refresh";
        // The refresh time is appended under the hint in the same text. The library's header shows
        // it in its own text view.
        header.setText(refreshTime == null ? hint : hint + "\nLast update: " + refreshTime);
    }

    private void startLoadMore() {
        if (!pullLoad || loading) return;
        loading = true;
        footer.setText("Loading...");
        if (listener != null) listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1 || ev.getActionMasked() == MotionEvent.ACTION_DOWN) lastY = ev.getRawY();
        int height = header.getLayoutParams().height;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    setHeaderHeight((int) (height + dy / 1.8f));
                    setSelection(0);
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (pullRefresh && !refreshing && height > threshold) {
                    refreshing = true;
                    setHeaderHeight(threshold);
                    if (listener != null) listener.onRefresh();
                } else if (!refreshing && height > 0) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user loads more, not a layout that happens to show the footer.
        if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
