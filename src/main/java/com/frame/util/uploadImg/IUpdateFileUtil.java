package com.frame.util.uploadImg;

/**
 * Callback reporting download progress and the final outcome with file path.
 */
public interface IUpdateFileUtil
{
	/**
	 * 返回下载进度
	 * @param progress
	 */
	public void getProgress(Integer progress);
	/**
	 * 下载是否成功
	 * @param result 错误信息
	 */
	public void isUpdateSuccess(boolean isSuccess, String filePath, String result);
}
