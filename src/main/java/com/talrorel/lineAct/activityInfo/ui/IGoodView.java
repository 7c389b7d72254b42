/*
 * Shared constants for a like effect: default text, size and colour, and a move from 0 to DISTANCE
 * while alpha fades from 1 to 0 over DURATION.
 */
package com.talrorel.lineAct.activityInfo.ui;

/**
 * 点赞
 */
public interface IGoodView {

    // Transform duration
    public static final int DURATION = 800;

    public static final int TEXT_SIZE = 16;

    public static final int TEXT_COLOR = 0xFF000000;

    // Fade out distance
    public static final int DISTANCE = 60;

    public static final float TO_ALPHA = 0f;

    public static final float FROM_ALPHA = 1.0f;

    public static final int FROM_Y_DELTA = 0;

    public static final int TO_Y_DELTA = DISTANCE;

    public static final String TEXT = "";
}
