/*
 * Serializable pair of strings, a point rule name and its description, each exposed both as a
 * public field and through a getter and setter.
 */
package com.talrorel.onTheRoadMaster.bean;

import java.io.Serializable;

public class UserscoregetpointBean implements Serializable{
	public String description;
	
	public String pointRuleName;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPointRuleName() {
		return pointRuleName;
	}

	public void setPointRuleName(String pointRuleName) {
		this.pointRuleName = pointRuleName;
	}
	
}
