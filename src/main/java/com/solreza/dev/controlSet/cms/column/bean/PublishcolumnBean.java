/*
 * Plain data holder for one publish column, with every attribute kept as a public String that
 * stays null until a parser assigns it.
 */
package com.solreza.dev.controlSet.cms.column.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PublishcolumnBean implements Serializable{
	
	public PublishcolumnBean() {
		
	}
	
	public String columnId;
	
	public String parentId;
	
	public String topparentId;
	
	public String columnName;
	
	public String description;
	
	public String canChild;
	
	public String publicClassCode;
	
	public String publicClassName;
	
	public String mustConfirm;
	
	public String confirmUserId;
	
	public String defaultTemplateCode;
	
	public String defaultTemplateName;
	
	public String languageType;
	
	public String isOnlyone;
	
	public String logoPicId;
	
	public String canUpload;
	
	public String uploadNum;
	
	public String uploadFormat;
	
	public String remark;
	
	public String imagePathFull;// 缩略图全路径
	
	
	
	
	
	
	
}
