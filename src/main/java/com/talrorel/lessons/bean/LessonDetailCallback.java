package com.talrorel.lessons.bean;

import org.json.JSONObject;

/**
 *   @ClassName: LessonDetailCallback
 *   @Description: 获取实体栏
 */
public interface LessonDetailCallback {
  /**
   * 
   *    @MethodName: getgoodsId
   *    @Description:  返回实物信息
   *    @param json
   */
	void getgoodsId(JSONObject json);
}
