/*
 * Uploads each image listed in a parameter map to a server as a multipart/form-data POST, one
 * blocking request per image on the calling thread, and reports each outcome through
 * IUpdateFileUtil. setUploadParams copies the shared request values into every image map and hands
 * it to uploadFile. That method sends every map entry as a form field, then streams the file, and
 * reads the reply. It stores the reply's filePath and remark in the photoPath and action fields,
 * which setUploadParams then passes to the callback. These fields keep their last parsed values
 * across images and calls.
 */
package com.frame.util.uploadImg;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//上传

public class BarcodeUploadFileUtil2 {
	private Context context;
	private String InterfaceAddress;
	private IUpdateFileUtil iUpdateFileUtil;
	private String photoPath;
	private String action;
	boolean falg =false;

	
	public void setUploadParams(Map<String, Object> uploadParams, final IUpdateFileUtil iUpdateFileUtil, Context context) {
		// The map needs at least two entries. Otherwise the callback gets false with photoPath and
		// action as left by earlier uploads, which is null if none has succeeded.
		if (uploadParams.size() > 1) {
			this.iUpdateFileUtil = iUpdateFileUtil;
			this.context= context;
			InterfaceAddress = (String) uploadParams.get("InterfaceAddress");
			List<Map<String, String>> listPIC = (List<Map<String, String>>) uploadParams.get("listPIC");
			// Images are uploaded one after another, and the callback fires once per image with
			// that image's sequnceNo.
			for (int i = 0; i < listPIC.size(); i++) {
				final Map<String, String> updateMap = listPIC.get(i);
				updateMap.put("userId", (String) uploadParams.get("userId"));
				updateMap.put("appCode", (String) uploadParams.get("appCode"));
				updateMap.put("module", (String) uploadParams.get("module"));
				updateMap.put("userName", (String) uploadParams.get("userName"));
				updateMap.put("mAction", (String) uploadParams.get("mAction"));
				updateMap.put("entityId", (String) uploadParams.get("entityId"));
				String filePath= updateMap.get("imagePath");
				// uploadFile reads the path from fileInfo. imagePath stays in the map, so it is
				// also sent as an ordinary form field.
				updateMap.put("fileInfo", filePath);
				falg=	uploadFile(updateMap);
				if(falg){
					iUpdateFileUtil.isUpdateSuccess(falg,photoPath,updateMap.get("sequnceNo"));
				}else{
					iUpdateFileUtil.isUpdateSuccess(false,photoPath,updateMap.get("sequnceNo"));
				}
			}
			
		} else {
			iUpdateFileUtil.isUpdateSuccess(false,photoPath,action);
			new Exception("==UploadFileUtil==参数过少....").printStackTrace();
			
		}

	}

	// 上传文件
	private boolean uploadFile(final Map<String, String> updateMap) {
		
		String filePath = updateMap.get("fileInfo");
		// The returned code becomes the extension of the generated upload file name.
		String filCode=	InitImage.getFileTypeFileCode(filePath);
		String end = "\r\n";
		String twoHyphens = "--";
		// Every part and the closing marker use this boundary, so it must match the Content-Type
		// header set below.
		String boundary = "---------------------------12345678909876";
		
		InputStream inputStream = null;
		DataOutputStream dos = null;
		FileInputStream fi = null;
		boolean flag = false;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(com.frame.util.ServerAddress.rewrite(InterfaceAddress));
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "GBK");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);
			dos = new DataOutputStream(conn.getOutputStream());
			String keyString;
			String values;
			// 每个参数作为一个表单字段写入
			for (Iterator<String> iterator = updateMap
					.keySet().iterator(); iterator.hasNext();) {
				keyString = iterator.next();
				values = updateMap
						.get(keyString);

				System.out.println("key:" + keyString + "==value:" + values);
				// Values are URL-encoded as UTF-8 before writing. A null value is written as the
				// text "null" by the string concatenation.
				if (values != null) {
					values = URLEncoder.encode(values, "UTF-8");
				}
				 keyString = "Content-Disposition: form-data; name=\""
						+ keyString + "\"" + "\r\n" + "\r\n";
				dos.writeBytes(twoHyphens + boundary + "\r\n");
				dos.writeBytes(keyString);
				dos.writeBytes(values + "\r\n");

				System.out.println("数据上传...." + keyString);
				System.out.println("数据上传...value...." + values);
			}
			dos.writeBytes(twoHyphens + boundary + "\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\""
					+ "filePath" + "\"" + ";fileName=\""
					+ SequenceUUID.getSequence() +"."+filCode
					+ "\"" + "\r\n");
			System.out.println("====file===" + filePath);
			
			dos.writeBytes("Content-Type: image/jpg" + "\r\n");
			dos.writeBytes("\r\n");
			// A missing file makes this constructor throw FileNotFoundException, which the
			// IOException handler catches, so the method returns false.
			fi = new FileInputStream(filePath);
			File file=new File(filePath);
			if(file.exists()){
			// The file is copied in 10240-byte chunks. For example, a 25000-byte file goes out as
			// 10240, 10240 and 4520 bytes.
			int size = 1024 * 10;
			byte buffer[] = new byte[size];
			int count = 0;
			int length = 1;
			float totalsize = file.length();
			System.out.println("==size==" + totalsize);
			System.out.println("==count==" + count);
			while ((length = fi.read(buffer)) != -1) {
				count += length;
				// 循环读取文件
				System.out.println("==count==" + count);
				dos.write(buffer, 0, length);
			}
			dos.writeBytes("\r\n");
			// The trailing "--" after the boundary marks the end of the multipart body.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + "\r\n");
			fi.close();
			dos.flush();
			// 下面的代码用于获取服务器的返回的信息,同样进行utf-8的转码设置
			inputStream = conn.getInputStream();
			// 下面对获取到的输入流进行读取
			StringBuffer b = new StringBuffer();
			int ss = 0;
			// Each byte becomes one char with the same 0–255 value. Re-encoding as ISO-8859-1 then
			// recovers the original bytes, so they can be decoded as UTF-8.
			while ((ss = inputStream.read()) != -1) {
				b.append((char) ss);
			}

			b.toString();
			String resultInfo1 = b.toString();
			String resultInfo =  new String(
					resultInfo1.trim().getBytes("ISO-8859-1"), "UTF-8");

			System.out.println("---------数据返回结果-------\n" + resultInfo);
			// A reply without resultMap.reInfos.filePath and remark is logged and counts as
			// failure.
			try {
				// 获取返回信息中resultMap中的信息
				JSONObject rusult = new JSONObject(resultInfo);
				JSONObject resultMap = rusult.getJSONObject("resultMap");
				JSONObject reInfos = resultMap.getJSONObject("reInfos");
				new JSONObject(resultInfo);
				// These fields are how the server's filePath and remark reach the callback in
				// setUploadParams.
				photoPath= reInfos.getString("filePath");
				System.out.println("---------数据返回结果---photoPath----\n" + photoPath);
				action= reInfos.getString("remark");
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

			// Success is reported only after the reply has been sent, read and parsed.
			flag = true;
			dos.close();
			}
		
		} catch (IOException e) {
			e.printStackTrace();
			new Exception("接口问题有异常...").printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (conn != null)
					conn.disconnect();
				if (dos != null)
					dos.close();
				if (fi != null)
					fi.close();
				if (dos != null) {
					dos.close();
					dos.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		

		return flag;
	}

	

	// 编码转换
	public static String changeCharset(String str, String newCharset)
			throws UnsupportedEncodingException {
		// The string is turned into bytes with the platform default charset, and those bytes are
		// reinterpreted in newCharset. A null input returns null.
		if (str != null) {
			// 用默认字符编码解码字符串。
			byte[] bs = str.getBytes();
			// 用新的字符编码生成字符串
			return new String(bs, newCharset);
		}
		return null;
	}
}
