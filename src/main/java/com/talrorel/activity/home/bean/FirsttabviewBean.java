/*
 * Holds five public string fields and is Serializable by Java serialization.
 */
package com.talrorel.activity.home.bean;

import java.io.Serializable;

public class FirsttabviewBean implements Serializable {
	public String productName;
	public String imagePathMiddle;
	public String catId;
	public String studyNum;
	public String productId;
}
