/*
 * Empty serializable base type that article and title list entries extend.
 */
package com.solreza.dev.controlSet.cms.article.bean;

import java.io.Serializable;

public class CmsBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
