/*
 * A horizontal bar whose title takes the spare width, so menu views appended after it line up at
 * the right end. Each menu view's click calls onMenuClick on the activity that built the bar,
 * passing the id given to addMenu.
 */
package com.zenbefen.android.factory.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;

/**
 * The screen's own bar: a title and a row of menu items, whose clicks go to the activity's
 * onMenuClick.
 */
public class CustomActionBar extends LinearLayout {
    private TextView mTitle;
    /**
     * Kept so clicks can reach onMenuClick, which is why the constructor takes the activity type
     * rather than a plain Context.
     */
    private BaseSimpleActivity mActivity;

    public CustomActionBar(BaseSimpleActivity context) {
        super(context);
        mActivity = context;
        setBackgroundColor(Color.parseColor("#37474F"));
        setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        // Padding is in pixels, while the text size above is in sp.
        mTitle.setPadding(24, 24, 24, 24);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void addMenu(final int id, View view, boolean show) {
        // GONE rather than INVISIBLE, so a hidden item leaves no gap in the row.
        view.setVisibility(show ? VISIBLE : GONE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onMenuClick(id, v);
            }
        });
        addView(view);
    }
}
