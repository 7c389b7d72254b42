/*
 * Keeps the server address for family-member requests in one static, reassignable field.
 */
package com.solreza.dev.controlSet.familyGroup.bean;

/**
 * The family-member server path.
 */
public class FamilymemberSettingBean {
	public static String url = "https://www.school-portal.example/console/familyGroup/familymemberMobile.do";
}
