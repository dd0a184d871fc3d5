/*
 * Converts between dp or sp and pixels using the application's display metrics.
 */
package com.ralsano.zhuCore.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 像素密度相关工具类
 */
public class DimenUtil {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(float dpValue) {
        int result;
        float pxV = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, ContextProvider.getApplicationContext().getResources()
                        .getDisplayMetrics());
        // Any positive result becomes at least one pixel: at density 1, 0.3dp gives 0.3 + 0.5 =
        // 0.8, which truncates to 0 and is raised to 1; zero or negative input gives 0.
        if (pxV > 0) {
            result = (int) (pxV + 0.5f);
            if (result == 0) {
                result = 1;
            }
        } else {
            result = 0;
        }
        return result;

    }

    public static int sp2px(float spValue) {
        int result;
        float pxV = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spValue, ContextProvider.getApplicationContext().getResources()
                        .getDisplayMetrics());
        // Same rounding as dp2px, but the platform scales sp by the font scale as well as the
        // density.
        if (pxV > 0) {
            result = (int) (pxV + 0.5f);
            if (result == 0) {
                result = 1;
            }
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Divides by density without rounding, so the result can be fractional.
     */
    public static float px2dp(float pxVal) {
        final float scale = ContextProvider.getApplicationContext()
                .getResources().getDisplayMetrics().density;
        return (pxVal / scale);
    }


}
