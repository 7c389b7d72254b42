package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's (TIM) message element, the base of the text, custom,
 * location, ... elements a TIMMessage holds.
 */
public abstract class TIMElem {
}
