/*
 * Builds a title bar in code. The constructor adds three areas to this RelativeLayout, each
 * holding a hidden icon at child 0 and a text at child 1, then fills the texts, text colour and
 * icons from the XML attributes. Callers can change icons, texts and colours later through the
 * setters, and can reach the left and right areas through the getters. The background alpha is
 * kept in barAlpha so that a new background colour picks it up.
 */
package com.talvevik.cecommon.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.dating.R;

/**
 * A title bar with a left, a centre and a right area; each area is an icon followed by a text.
 * XML attributes (res/values/view_values.xml): titleLeftText, titleLeftIcon, titleCenterText,
 * titleRightText, titleRightIcon, titleBarTextColor.
 */
public class TitleBarView extends RelativeLayout {
    private LinearLayout leftArea, centerArea, rightArea;
    private ImageView leftIcon, rightIcon;
    private TextView leftText, centerText, rightText;
    /**
     * Last clamped background alpha, re-applied by setBarBackgroundColor to each new background.
     */
    private float barAlpha = 1f;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in pixels; at density 2.0 this is 24px, which makes the minimum height 96px (48dp).
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(pad * 4);
        // Each area puts its icon at child 0 and its text at child 1, and the getChildAt casts
        // below rely on that order.
        leftArea = area(RelativeLayout.ALIGN_PARENT_LEFT, pad);
        // The centre area gets no side padding, and its icon stays hidden because no attribute
        // sets it.
        centerArea = area(RelativeLayout.CENTER_IN_PARENT, 0);
        rightArea = area(RelativeLayout.ALIGN_PARENT_RIGHT, pad);
        leftIcon = (ImageView) leftArea.getChildAt(0);
        leftText = (TextView) leftArea.getChildAt(1);
        centerText = (TextView) centerArea.getChildAt(1);
        // Replaces the 15sp that area() gives every text, so only the title is larger.
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rightIcon = (ImageView) rightArea.getChildAt(0);
        rightText = (TextView) rightArea.getChildAt(1);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        // Falls back to opaque white when the attribute is absent.
        int color = a.getColor(R.styleable.TitleBarView_titleBarTextColor, 0xFFFFFFFF);
        leftText.setTextColor(color);
        centerText.setTextColor(color);
        rightText.setTextColor(color);
        leftText.setText(a.getText(R.styleable.TitleBarView_titleLeftText));
        centerText.setText(a.getText(R.styleable.TitleBarView_titleCenterText));
        rightText.setText(a.getText(R.styleable.TitleBarView_titleRightText));
        // A missing icon attribute gives 0, and setIcon turns that into a hidden icon.
        setIcon(leftIcon, a.getResourceId(R.styleable.TitleBarView_titleLeftIcon, 0));
        setIcon(rightIcon, a.getResourceId(R.styleable.TitleBarView_titleRightIcon, 0));
        // The TypedArray has to be released after the last read.
        a.recycle();
    }

    /**
     * Adds one area to this layout and returns it; rule places it horizontally, and every area is
     * also vertically centred.
     */
    private LinearLayout area(int rule, int pad) {
        LinearLayout l = new LinearLayout(getContext());
        l.setGravity(Gravity.CENTER_VERTICAL);
        l.setPadding(pad, 0, pad, 0);
        l.setMinimumHeight(pad * 4);
        ImageView icon = new ImageView(getContext());
        icon.setVisibility(GONE);
        l.addView(icon);
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // A third of the padding (4dp) separates the text from the icon; the gap stays even when
        // the icon is gone.
        text.setPadding(pad / 3, 0, 0, 0);
        l.addView(text);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.addRule(rule);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(l, p);
        return l;
    }

    private void setIcon(ImageView icon, int drawableRes) {
        icon.setImageResource(drawableRes);
        // Resource 0 hides the icon with GONE, so it takes no space and the text moves to the
        // start of the area.
        icon.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    }

    public void setBarBackgroundColorRes(int colorRes) {
        setBarBackgroundColor(getResources().getColor(colorRes));
    }

    public void setBarBackgroundColor(int argb) {
        setBackground(new ColorDrawable(argb));
        // Re-applies the stored alpha so that a new colour keeps the transparency set earlier.
        setBarBackgroundAlpha(barAlpha);
    }

    /**
     * 0 is transparent, 1 opaque; values outside are clamped. The areas stay opaque.
     */
    public void setBarBackgroundAlpha(float alpha) {
        // Clamped to 0..1; for example 1.7 becomes 1, and 0.5 becomes 127 below.
        barAlpha = Math.max(0f, Math.min(1f, alpha));
        Drawable bg = getBackground();
        if (bg != null) {
            // mutate() keeps the alpha change off any drawable state shared with other views; with
            // no background only barAlpha is stored, for the next setBarBackgroundColor.
            bg.mutate().setAlpha((int) (barAlpha * 255));
        }
    }

    public void setLeftIcon(int drawableRes) {
        setIcon(leftIcon, drawableRes);
    }

    public void setRightIcon(int drawableRes) {
        setIcon(rightIcon, drawableRes);
    }

    public void setLeftTextColorRes(int colorRes) {
        leftText.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightTextColorRes(int colorRes) {
        rightText.setTextColor(getResources().getColor(colorRes));
    }

    public void setCenterTitleText(String text) {
        centerText.setText(text);
    }

    public View getLeftAreaView() {
        return leftArea;
    }

    public View getRightAreaView() {
        return rightArea;
    }
}
