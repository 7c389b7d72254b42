/*
 * Serializable holder for one extra field of a subject: the subject id, a field name and the
 * field's value, all stored as strings.
 */
package com.talrorel.userUtil.bean;

import java.io.Serializable;

/**
 * Description: UserUtil 工具主表 模块
 *
 */
public class SubjectextrafieldBean implements Serializable {

	public String subjectId;

	public String fieldName;

	public String fieldValue;

}
