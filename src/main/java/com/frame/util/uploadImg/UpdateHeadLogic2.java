/*
 * Starts a background task that writes the upload endpoint into the caller's map. It then passes
 * the map, callback and context to BarcodeUploadFileUtil2.
 */
package com.frame.util.uploadImg;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: UpdateHeadLogic2
 * @Description: 业务操作方法
 * 
 */
public class UpdateHeadLogic2 {

	public void toUploadFileAndData(final IUpdateFileUtil iUpdateFile,
			final Map<String, Object> maps, final Context context) {
			new AsyncTask<Void, Void, List<Map<String, String>>>(){
				@Override
				protected List<Map<String, String>> doInBackground(
						Void... params) {
					// The caller's map is changed in place on the background thread.
					maps.put("InterfaceAddress",
							"https://www.campus-app.example/console/eupload/euploadfileMobile.do");
					BarcodeUploadFileUtil2 upload = new BarcodeUploadFileUtil2();
					upload.setUploadParams(maps, iUpdateFile, context);
					// The task returns null, so onPostExecute gets no result to act on.
					return null;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
				}
				
			}.execute();
	}
}
