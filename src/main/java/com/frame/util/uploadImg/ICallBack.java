package com.frame.util.uploadImg;

/**
 * Tells the caller about loading state, failures and the returned result.
 */
public interface ICallBack {

	/**
	 * 网络连接失败时调用的(即接口访问不成功)
	 */
	void networkUnAvailable();

	/**
	 * 网络异常时读取数据错误
	 */
	void loadingDateError();
	
	/**
	 * 控制展示和隐藏
	 */
	
	// 显示进度
	void controlViewToShowLoading();
	// 取消进度
	void controlViewToHideLoading();
	/**
	 * 接口返回的数据给业务层
	 * @param result  
	 */
	void logicFinish(Object result);

}
