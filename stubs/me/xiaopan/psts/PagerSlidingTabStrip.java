// Stand-in for me.xiaopan.psts.PagerSlidingTabStrip (xiaopan's PagerSlidingTabStrip), which no
// registry serves here. Only the members the app uses.
package me.xiaopan.psts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager; tapping a tab selects its page, and the selected tab is
 * marked selected and underlined. As in xiaopan's library, the tabs may be written in the layout as
 * the children of a LinearLayout inside the strip; otherwise they are made from the adapter's page
 * titles, or numbered 1, 2, ... when it has none.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout tabs;
    private ViewPager viewPager;
    private final Paint indicator = new Paint();
    private final float density;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        indicator.setColor(0xFFFF6A88);
        density = getResources().getDisplayMetrics().density;
    }

    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        if (tabs == null) {
            if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
                tabs = (LinearLayout) getChildAt(0);
            } else {
                tabs = new LinearLayout(getContext());
                addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (tabs.getChildCount() == 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);
                TextView tab = new TextView(getContext());
                tab.setGravity(Gravity.CENTER);
                tab.setText(title != null ? title : String.valueOf(i + 1));
                tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int page = i;
            tabs.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (viewPager == null || viewPager.getCurrentItem() >= tabs.getChildCount()) return;
        View tab = tabs.getChildAt(viewPager.getCurrentItem());
        canvas.drawRect(tab.getLeft(), getHeight() - 3 * density, tab.getRight(), getHeight(), indicator);
    }
}
