/*
 * Base activity whose setContentView(int) stacks a CustomActionBar above the inflated layout, then
 * calls initActionBar so subclasses can fill the bar; bar items report their clicks back through
 * onMenuClick.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.widget.CustomActionBar;

/**
 * Base of the app's screens: puts its own action bar above the content that setContentView sets.
 */
public abstract class BaseSimpleActivity extends Activity {
    protected Context mContext = this;
    protected CustomActionBar actionBar;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Created before the layout is inflated, so the bar comes first in the vertical root and
        // actionBar is already set when initActionBar runs.
        actionBar = new CustomActionBar(this);
        root.addView(actionBar);
        getLayoutInflater().inflate(layoutResID, root);
        super.setContentView(root);
        initActionBar();
    }

    /**
     * Empty by default; runs after each setContentView(int), when both the bar and the content
     * views exist.
     */
    protected void initActionBar() {

    }

    /**
     * CustomActionBar calls this with the id given to addMenu and the clicked view; it does
     * nothing unless overridden.
     */
    public void onMenuClick(int mid, View view) {

    }

    protected abstract void left2Right();

    protected abstract void right2Left();
}
