/*
 * Converts dip values to whole pixels using the system display density.
 */
package com.talrorel.circle.view;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 像素单位转换器
 * 获取显示模式
 */
public enum PixValue {

    dip
            {
                @Override
                public int valueOf(float value)
                {
                    // Rounds density times value, so 10 dip at density 1.5 gives 15 px.
                    return Math.round(m.density * value);
                }
            };
    public static DisplayMetrics m = Resources.getSystem()
            .getDisplayMetrics();
    public abstract int valueOf(float value);
}
