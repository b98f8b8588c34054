/*
 * Wraps one Dialog around a given view and offers two ways to show it: full width at the bottom,
 * or centred. The settings are applied to the Dialog's window and stay there, so the same instance
 * can be shown again.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenbefen.android.factory.R;

/**
 * A Dialog that holds the given view, shown at the bottom or in the centre of the screen.
 */
public class CustomDialog {
    private Dialog mDialog;

    public CustomDialog(Context context, View view) {
        this(context, view, R.style.myDialogTheme);
    }

    public CustomDialog(Context context, View view, int themeResId) {
        mDialog = new Dialog(context, themeResId);
        mDialog.setContentView(view);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void showOfCommentPopDialogView() {
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Stretches to the screen's width and wraps its content's height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }

    public void showOfProgressView() {
        // Sets only the gravity, so a full width applied earlier by the bottom variant stays in
        // force.
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.show();
    }

    /**
     * Static so it can close any Dialog, including the one from getDialog.
     */
    public static void dissmissDialog(Dialog dialog) {
        dialog.dismiss();
    }
}
