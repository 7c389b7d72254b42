package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's (TIM) conversation type: one-to-one (C2C), group or system.
 */
public enum TIMConversationType {
	Invalid, C2C, Group, System
}
