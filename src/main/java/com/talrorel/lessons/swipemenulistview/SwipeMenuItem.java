/*
 * Holds the appearance of one swipe-menu button in plain fields with setters and getters.
 */
package com.talrorel.lessons.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单里的一个按钮: 背景, 宽度 (像素), 文字及其大小 (sp) 和颜色.
 */
public class SwipeMenuItem {

    private Drawable background;
    /**
     * Until set, width is 0, so the button takes no horizontal space.
     */
    private int width;
    private String title;
    private int titleSize;
    /**
     * Colours are packed ARGB ints; the default 0 is fully transparent.
     */
    private int titleColor;

    /**
     * The context is not used; every field keeps its default (null or 0) until its setter is
     * called.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
