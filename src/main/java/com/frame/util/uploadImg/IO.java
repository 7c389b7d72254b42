/*
 * Static helpers that move bytes between the network, external storage and Bitmaps. The form-POST
 * methods all go through the private post method, which encodes a map as a UTF-8 form and executes
 * it. On status 200 it passes the response to an Executer callback that turns the body into a
 * stream, a byte array or a string; any other status yields null. net_getFile builds on the stream
 * variant to copy a response into a temp file. Most failures are logged and turned into null
 * rather than thrown, and the class keeps no state between calls.
 */
package com.frame.util.uploadImg;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;

import fay.frame.tools.Debug;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Every member is static and there are no fields, so calls can run independently of each other.
 */
public class IO {
	/**
	 * 将字节信息写入sd卡
	 * @param srcData
	 */
	public static void sdCard_write(byte[] srcData) {
		// Despite the variable name, this holds the storage state string; when it is not
		// MEDIA_MOUNTED the method returns without writing anything.
		String dir = Environment.getExternalStorageState();
		if (dir.equals(Environment.MEDIA_MOUNTED)) {
			// 那么就建立文件
			// 首先，建立在sd卡上文件的存放目录
			File sdCardDir = Environment.getExternalStorageDirectory();
			// 然后建立文件
			File saveFile = new File(sdCardDir, "zip.data");
			// 建立写入流
			FileOutputStream outStream = null;
			try {
				// Opening the stream truncates any existing file, so each call replaces zip.data
				// in the storage root with exactly srcData.
				outStream = new FileOutputStream(saveFile);
				outStream.write(srcData);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// outStream stays null if the constructor threw, so close is skipped in that case.
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static void sdCard_write(byte[] srcData, String localPath,
			String fileName) {
		String dir = Environment.getExternalStorageState();
		if (dir.equals(Environment.MEDIA_MOUNTED)) {
			File fileLocalPath = new File(localPath);
			// This path is built by plain concatenation, so localPath must end with a separator to
			// match saveFile below. For example "/a/b" and "c.txt" give "/a/bc.txt" here, but
			// saveFile is "/a/b/c.txt".
			File file = new File(localPath + fileName);
			if (!fileLocalPath.exists()) {
				// If mkdirs fails, the write below fails and is only logged through Debug.out.
				fileLocalPath.mkdirs();
			}
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 然后建立文件
			File saveFile = new File(fileLocalPath, fileName);
			// 建立写入流
			FileOutputStream outStream = null;
			try {
				// Overwrites from the start, so old content longer than srcData does not survive.
				outStream = new FileOutputStream(saveFile);
				outStream.write(srcData);
			} catch (FileNotFoundException e) {
				Debug.out(e);
			} catch (Exception e) {
				Debug.out(e);
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 网络文件存入手机
	 * 
	 * @param strPath
	 *            路径
	 * @param name
	 *            名称
	 * @param extentsName
	 *            后缀名
	 * @return 保存的文件，失败时为null
	 */
	@SuppressLint("SdCardPath")
	public static File net_getFile(String strPath, String name,
			String extentsName, boolean isSSL) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = IO.net_inputstream(strPath, null, isSSL);
			// A null stream means the POST threw or returned a non-200 status, since
			// net_inputstream logs the failure and returns null. No form fields are sent.
			if (is == null) {
				return null;
			}
			// createTempFile inserts a generated unique part, so name is only a prefix: "temp" and
			// "dat" give something like temp123.dat. The /sdcard/APK directory must already exist,
			// and a prefix shorter than three characters throws IllegalArgumentException. Both
			// cases are caught below.
			File file = File.createTempFile(name, "." + extentsName, new File(
					"/sdcard/APK"));
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1280];
			// A failed request has already returned null above, so is is non-null here.
			while (is != null) {
				// Copies in 1280-byte chunks and stops when read returns 0 or -1.
				int i = is.read(buf);
				if (i > 0) {
					fos.write(buf, 0, i);
				} else {
					break;
				}
			}
			if (is != null) {
				is.close();
			}
			fos.flush();
			// Returning from inside try still runs the finally block, which closes fos and is.
			return file;
		} catch (Exception e) {
			Debug.out(e.getMessage());
		} finally {
			close(fos);
			close(is);
		}
		// Reached only after a caught exception; a temp file already created stays on disk.
		return null;
	}

	/**
	 * 网络文件存入手机
	 * 
	 * @param strPath
	 * @return 保存的文件，失败时为null
	 */
	public static File net_getFile(String strPath, boolean isSSL) {
		// Saves under the prefix "temp" with suffix ".dat".
		return net_getFile(strPath, "temp", "dat", isSSL);
	}

	/**
	 * 输入stream 下载网络图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap net_Bitmap(final String url) {
		Bitmap bitmap = null;
		// A null or empty url returns null without touching the network.
		if (url != null && url.length() >= 1) {
			HttpGet get = new HttpGet(com.frame.util.ServerAddress.rewrite(url));
			// A new client is made per call, and this GET path takes no isSSL switch, unlike the
			// POST helpers.
			HttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse;
			try {
				httpResponse = client.execute(get);
			} catch (ClientProtocolException e) {
				Debug.out(e);
				return bitmap;

			} catch (IOException e) {
				Debug.out(e);
				return bitmap;
			}
			InputStream is = null;
			// Only status 200 is decoded; any other code is logged and null is returned.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				try {
					is = httpResponse.getEntity().getContent();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					int count = 0;
					// Buffers the whole body in memory before decoding. decodeByteArray returns
					// null if the bytes are not a decodable image.
					while ((count = is.read(b)) > 0) {
						Log.w("tag", url + "==>" + count);
						out.write(b, 0, count);
					}
					byte[] result1 = out.toByteArray();
					bitmap = BitmapFactory.decodeByteArray(result1, 0,
							result1.length);
				} catch (IllegalStateException e) {
					Debug.out(e);
				} catch (IOException e) {
					Debug.out(e);
				} finally {
					if (is != null)
						try {
							is.close();
						} catch (IOException e) {
							Debug.out(e);
						}
				}
			} else {
				Debug.out(httpResponse.getStatusLine().getStatusCode());
			}
		}
		return bitmap;
	}

	/**
	 * 向url发送byte[]数据，并读取返回的字符串
	 * 
	 * @param path
	 *            服务器地址
	 * @param data
	 *            发送的数据
	 * @return 返回的字符串，失败时为null
	 */
	public static String net_senddata(String path, byte[] data) {
		Debug.out(path);
		InputStream is = null;
		OutputStream os = null;
		try {
			// Checks the path as given, before rewriting; anything other than an http or https URL
			// returns null without connecting.
			if (!URLUtil.isNetworkUrl(path)) {
				Debug.out("urlFormat wrong");
				return null;
			}
			URL myURL = new URL(com.frame.util.ServerAddress.rewrite(path));
			URLConnection rulConnection = myURL.openConnection();
			HttpURLConnection con = (HttpURLConnection) rulConnection;
			// Enabling output makes HttpURLConnection send data as a raw POST body. Connect and
			// read are each limited to 5 seconds.
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setReadTimeout(5000);
			con.setConnectTimeout(5000);
			con.connect();
			os = con.getOutputStream();
			os.write(data);
			os.flush();
			// Blocks until the server responds to the flushed body.
			int statusCode = con.getResponseCode();
			if (statusCode == 200) {
				is = con.getInputStream();
				DataInputStream dis = new DataInputStream(is);
				try {
					// readUTF expects a 2-byte big-endian length followed by modified UTF-8. The
					// server must reply in DataOutputStream.writeUTF format; a plain body is
					// misread or hits EOFException, which is logged and gives null.
					String s = dis.readUTF();
					Debug.out(s);
					return s;
				} catch (IOException e) {
					Debug.out(e);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				Debug.out(" code: " + statusCode);
			}
		} catch (Exception e) {
			// Catches timeouts, connection errors and the cast; it logs a fixed message and the
			// method returns null.
			Debug.out("IO.java 414");
		} finally {
			// Only the output stream is closed here; the input stream is closed in the inner
			// finally.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 回调函数
	 * 
	 * @param <T>
	 */
	private interface Executer<T> {
		/**
		 * 执行操作
		 * 
		 * @param httpResponse
		 *            http响应
		 * @return T类型对象
		 * @throws IllegalStateException
		 * @throws IOException
		 */
		T execute(HttpResponse httpResponse) throws IllegalStateException,
				IOException;
	}

	/**
	 * 通过post方式，发送请求和参数给服务端
	 * 
	 * @return
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	private static <T> T post(String url, Map<String, Object> map,
			Executer<T> executer, boolean isSSL)
			throws ClientProtocolException, IOException {
		// -- 新建HttpPost对象
		HttpPost httpPost = new HttpPost(com.frame.util.ServerAddress.rewrite(url));
		// -- 将MAP转换成为BasicNameValuePair保存到List里
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// A null map sends an empty form. Non-null values are sent via toString, so Integer 5
		// becomes "5". Null values are still added as pairs.
		if (map != null) {
			String value = null;
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (entry.getValue() != null) {
					value = entry.getValue().toString();
				} else {
					value = null;
				}
				// -- 指定参数名，参数值,并将BasicNameValuePair保存到LIST中
				list.add(new BasicNameValuePair(entry.getKey(), value));
			}
		}
		// -- 创建UrlEncodedFormEntity对象
		HttpEntity httpEntity = new UrlEncodedFormEntity(list, "UTF-8");
		// -- 设置httpPost请求实体
		httpPost.setEntity(httpEntity);
		// -- 创建并执行
		HttpParams httpParameters = new BasicHttpParams();
		// The 15000 ms connect timeout applies only to the DefaultHttpClient branch; the SSL
		// branch ignores httpParameters.
		int timeoutConnection = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);

		HttpClient httpClient = isSSL ? HttpsBaseAuth.getNewHttpClient()
				: new DefaultHttpClient(httpParameters);

		HttpResponse httpResponse = httpClient.execute(httpPost);
		// A non-200 status returns null without calling executer. A stream returned by executer is
		// still open and unread, so the caller must consume and close it.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			return executer.execute(httpResponse);
		}
		return null;
	}

	/**
	 * http post
	 * 
	 * <pre>
	 * 网络访问的请求方式
	 * </pre>
	 * 
	 * @param path
	 *            访问url
	 * @param map
	 *            参数map，返回时被清空并放入内容长度"length"
	 * @return 返回结果
	 */
	public static InputStream net_inputstream_avilable(String path,
			final Map<String, Object> map, final boolean isSSL) {
		InputStream inputStream = null;
		try {
			inputStream = post(path, map, new Executer<InputStream>() {
				@Override
				public InputStream execute(HttpResponse httpResponse)
						throws IllegalStateException, IOException {
					// Runs only after the request is sent, so clearing the map does not affect the
					// sent form. The map must be mutable and non-null: a null map posts an empty
					// form, then throws a NullPointerException here, which is caught below, and
					// null is returned.
					map.clear();
					// Stored as a Long; getContentLength gives -1 when the length is unknown.
					map.put("length", httpResponse.getEntity()
							.getContentLength());
					return httpResponse.getEntity().getContent();
				}
			}, isSSL);
		} catch (Exception e) {
			Debug.out("IO 629" + e);
		}
		return inputStream;
	}

	/**
	 * http post
	 * 
	 * <pre>
	 * 网络访问的请求方式
	 * </pre>
	 * 
	 * @param path
	 *            访问url
	 * @param map
	 *            取值map
	 * @return 返回结果
	 */
	public static InputStream net_inputstream(String path,
			Map<String, Object> map, final boolean isSSL) {
		InputStream inputStream = null;
		try {
			inputStream = post(path, map, new Executer<InputStream>() {
				@Override
				public InputStream execute(HttpResponse httpResponse)
						throws IllegalStateException, IOException {
					return httpResponse.getEntity().getContent();
				}
			}, isSSL);
		} catch (Exception e) {
			Debug.out("IO 629" + e);
		}
		return inputStream;
	}

	public static byte[] net_byte(String url, Map<String, Object> maps,
			boolean isSSL) throws ClientProtocolException, IOException {
		// Unlike the other wrappers, exceptions reach the caller; a non-200 status still gives
		// null.
		return post(url, maps, new Executer<byte[]>() {
			@Override
			public byte[] execute(HttpResponse httpResponse)
					throws IllegalStateException, IOException {
				return EntityUtils.toByteArray(httpResponse.getEntity());
			}
		}, isSSL);
	}

	public static String net_String(String path, Map<String, Object> map,
			boolean isSSL) {
		String string = null;
		try {
			string = post(path, map, new Executer<String>() {
				@Override
				public String execute(HttpResponse httpResponse)
						throws IllegalStateException, IOException {
					// EntityUtils.toString uses the entity's declared charset, falling back to
					// ISO-8859-1 when none is given.
					return EntityUtils.toString(httpResponse.getEntity());
				}
			}, isSSL);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * 根据URL得到输入流
	 * 
	 * @param urlpath
	 *            网络路径
	 * @return byte[]二进制 存储的类型
	 */
	public static byte[] getByteByUrl(String urlpath) {

		byte[] date = null;
		InputStream is = null;

		try {
			// Plain GET with no explicit timeouts. getInputStream throws for error statuses, so
			// those and any other exception give null.
			URL url = new URL(com.frame.util.ServerAddress.rewrite(urlpath));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			// readInputStream closes is itself on success; the finally closes it again, or for the
			// first time if reading threw.
			date = readInputStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(is);
		}
		return date;
	}

	/**
	 * 处理 byte[]
	 * 
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		// Reads to end of stream through a 1 KB buffer and closes the given stream only if reading
		// succeeds.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}

	public static Bitmap getLocalBitmap(String url) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			// url is a local file path. A missing file returns null, and decodeStream also returns
			// null for data that is not an image.
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(fis);
		}
		return bitmap;
	}

	/** Closes a stream that may be null, printing a failure to close. */
	private static void close(Closeable stream) {
		// Accepts null so finally blocks can call it for streams that were never opened.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
