/*
 * Keeps the server address for family-group requests in one static, reassignable field.
 */
package com.solreza.dev.controlSet.familyGroup.bean;

/**
 * The family-group server path.
 */
public class FamilygroupSettingBean {
	public static String url = "https://www.school-portal.example/console/familyGroup/familygroupMobile.do";
}
