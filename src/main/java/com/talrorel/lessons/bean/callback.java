package com.talrorel.lessons.bean;

/**
 * Called with the catalog entry, its list position and the matching study entry.
 */
public interface callback {
	/**
	 * 
	 * @MethodName: onCheck
	 * @Description: 全选接口
	 * @param inspectorBean
	 * @param position
	 * @param studybean
	 */
	public void onCheck(final LessonCatalogBean inspectorBean, final int position,final  LessonStudyBean studybean);
}
