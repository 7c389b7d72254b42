/*
 * Title-row entry with a title and image path, drawn by CmsMainIndexNineAdapter.
 */
package com.solreza.dev.controlSet.cms.article.bean;

public class CmsTitBean extends CmsBean {
	public String title;
	public String imagePathFull;
}
