/*
 * Converts sp to whole pixels using the screen's font scaling, adding 0.5 before the cast to
 * round, so 23.94 px becomes 24.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.util.TypedValue;

public class DpOrSp2PxUtil {
    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
