package com.talrorel.iforge.entityRead.bean;

import java.io.Serializable;

/**
 * 实体参与 entityreadinfo
 */
public class EntityreadinfoBean implements Serializable {

/**
 * These fields are filled by EntityreadinfoLogic.json2bean. Any key absent from the JSON leaves
 * its field null.
 */
public String userId;//参与人
public String entityId;//实体ID，外键，关联entityview表
public String entityName;//实体名称
public String entityType;//实体类型,考试code_type_id=entityType
public String entityTypeName;//实体类型描述
public String entityTypeImage;//实体类型图标。string
public String entityTypeImageFull;//实体类型图标全路径。string
public String readId;//参与ID
public String userName;//参与人姓名
public String readByAppCode;//参与来源 code-name:自动进入系统说明：readByApp
public String readDtStr;//参与时间
public String leaveDtStr;//离开时间

}
