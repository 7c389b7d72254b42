/*
 * Uploads one local file, together with form fields, to a server as a multipart POST on an
 * AsyncTask background thread, and reports percent progress and the outcome through an
 * IUpdateFileUtil callback. doInBackground unpacks the execute arguments and runs uploadFile.
 * uploadFile stores the server's returned file path and remark in fields and returns whether it
 * succeeded. onPostExecute then reads those fields on the main thread and calls back, showing a
 * toast on failure.
 */
package com.frame.util.uploadImg;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeUploadFileUtil extends AsyncTask<Object, Integer, Map<String, String>> {
  private Map<String, String> map;
  private String filePath;// 文件的存储路径
  private String photoPath; // 服务器上的文件存储路径
  private String action;// 服务器返回的备注
  private String fileCode; // 文件后缀
  private String InterfaceAddress;// 接口地址
  private Context context;
  /**
   * Written by doInBackground on the worker thread and read by onPostExecute after the task ends.
   */
  boolean falg = false; // 标记访问是否成功
  private IUpdateFileUtil iUpdateFileUtil;

  @Override
  protected Map<String, String> doInBackground(Object... params) { // 注意此方法的参数要与AsyncTask在调用execute时传入的参数一致
    int length = params.length;
    if (length > 1) {
      // The execute arguments are, in order: the form-data map, the IUpdateFileUtil callback, the
      // file extension and a Context. The map holds fileInfo, the local file path, and
      // InterfaceAddress; both are also sent as form fields.
      map = (Map<String, String>) params[0];
      iUpdateFileUtil = (IUpdateFileUtil) params[1];
      filePath = map.get("fileInfo");
      fileCode = (String) params[2];
      context = (Context) params[3];
      InterfaceAddress = map.get("InterfaceAddress");
      falg = uploadFile(map);
    } else {
      iUpdateFileUtil.isUpdateSuccess(false, photoPath, action);
      new Exception("==UploadFileUtil==参数过少....").printStackTrace();
    }
    // The result is always null; success is passed through the falg field instead.
    return null;
  }

  // 方法3:onPostExecute(Result result)
  // 相当于Handler 处理UI的方式，在这里面可以使用在doInBackground 得到的结果处理操作UI。
  // 此方法在主线程执行，任务执行的结果作为此方法的参数返回
  @Override
  protected void onPostExecute(Map<String, String> result) {

    if (falg) { // 访问接口是否成功
      iUpdateFileUtil.isUpdateSuccess(falg, photoPath, action); // 将访问状态回调回去
    } else {
      iUpdateFileUtil.isUpdateSuccess(false, photoPath, action);
      Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
    }
    super.onPostExecute(result);
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    super.onProgressUpdate(values);
    // Forwards the percentage published by uploadFile's read loop.
    iUpdateFileUtil.getProgress(values[0]);
  }

  /**
   * 模拟表单上传文件
   *
   * @param data 请求所需要的表单数据
   * @return 上传是否成功
   */
  @SuppressWarnings("resource")
  private boolean uploadFile(Map<String, String> data) {
    boolean falg = false;
    String end = "\r\n";
    String twoHyphens = "--";
    String boundary = "---------------------------12345678909876";
    HttpURLConnection conn = null;
    DataOutputStream ds = null;
    FileInputStream fStream = null;
    InputStream is = null;
    try {
      URL url = new URL(com.frame.util.ServerAddress.rewrite(InterfaceAddress));
      conn = (HttpURLConnection) url.openConnection();
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Connection", "Keep-Alive");
      conn.setRequestProperty("Charset", "GBK");
      // The boundary declared here must match the separator lines written into the body below.
      conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

      /**
       * 文件上传 发送文件数据
       */
      ds = new DataOutputStream(conn.getOutputStream());
      Iterator<String> iterator = data.keySet().iterator();
      // Each field becomes a part: two hyphens plus the boundary, a Content-Disposition header, a
      // blank line, then the value URL-encoded as UTF-8.
      while (iterator.hasNext()) { // 如果有其它表单需要提交,则在此处获取没一个表单项的key作为参数字段,获取value作为参数值
        String key = iterator.next();
        String value = data.get(key);
        System.out.println("key:" + key + "==value:" + value);
        if (value != null) {
          value = URLEncoder.encode(value, "UTF-8");
        }
        String end11 = "Content-Disposition: form-data; name=\"" + key + "\"" + end
            + end;
        ds.writeBytes(twoHyphens + boundary + end);// 数据头
        ds.writeBytes(end11);// 输入数据
        ds.writeBytes(value + end);
        System.out.println("数据上传...." + end11);
        System.out.println("数据上传...value...." + value);
      }

      /**
       * 文件数据
       */
      ds.writeBytes(twoHyphens + boundary + end);// 数据头
      // The part is named filePath, and the file name is the value of SequenceUUID.getSequence()
      // followed by a dot and fileCode.
      ds.writeBytes("Content-Disposition: form-data; name=\"filePath\";"+"fileName=\""+SequenceUUID.getSequence()+"."+fileCode+"\"" + end);
      System.out.println("====file===" + filePath);
      ds.writeBytes("Content-Type: image/jpg" + end);
      ds.writeBytes(end);

      // A missing file makes this constructor throw FileNotFoundException, an IOException caught
      // below, so the upload returns false.
      fStream = new FileInputStream(filePath);
      File file = new File(filePath);
      if (file.exists()) {
        int bufferSize = 1024 * 10;
        byte[] buffer = new byte[bufferSize];
        int length = -1;
        int count = 0;// 默认已上传过的
        float size = file.length();// 文件的大小
        System.out.println("==size==" + size);
        System.out.println("==count==" + count);
        while ((length = fStream.read(buffer)) != -1) {
          count += length;
          System.out.println("==count==" + count);
          // size is a float, so the division is not truncated; for example, 25,600 of 51,200 bytes
          // gives 50.
          int baifenbi = (int) (count / size * 100);// 更新进度
          publishProgress(baifenbi); // 此处回调,更新进度
          ds.write(buffer, 0, length);// 往服务器写数据
        }

        ds.writeBytes(end);
        // The closing boundary ends with two extra hyphens, which marks the end of the multipart
        // body.
        ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
        fStream.close();
        ds.flush();

        // 将服务器返回的数据读入
        int ss;
        is = conn.getInputStream();
        StringBuffer b = new StringBuffer();

        while ((ss = is.read()) != -1) {
          b.append((char) ss);
        }
        b.toString();
        String resultss = b.toString();
        // 将结果按UTF-8重新解码
        String result = new String(resultss.trim().getBytes("ISO-8859-1"), "UTF-8");
        System.out.println("---------数据返回结果-------\n" + result);
        JSONObject resultObjs;
        try {
          resultObjs = new JSONObject(result);
          // The reply must contain resultMap.reInfos with string entries filePath and remark; a
          // missing entry raises JSONException.
          JSONObject resultMap = resultObjs.getJSONObject("resultMap");
          JSONObject reInfos = resultMap.getJSONObject("reInfos");

          new JSONObject(result);
          photoPath = reInfos.getString("filePath");
          System.out.println("---------数据返回结果---photoPath----\n" + photoPath);
          action = reInfos.getString("remark");
        } catch (JSONException e) {
          e.printStackTrace();
          // An error or unexpected reply is a failed upload.
          return false;
        }
        falg = true;
        ds.close();
      }
    } catch (IOException e) {
      // Any I/O failure leaves the local flag false, so the task reports failure.
      e.printStackTrace();
      new Exception("接口问题有异常...").printStackTrace();
    } finally {
      try {
        if (is != null) {
          is.close();
        }
        if (conn != null) {
          conn.disconnect();
        }
        if (ds != null) {
          ds.close();
        }
        if (fStream != null) {
          fStream.close();
        }
        if (ds != null) {
          ds.close();
          ds.flush();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return falg;
  }

  /**
   * 字符串的转码
   *
   * @param str 需要转码的字符串
   * @param newcharset 转码的编码方式
   * @return 转码后的字符串，str为null时返回null
   * @throws UnsupportedEncodingException
   */
  public static String changeCharset(String str, String newcharset)
      throws UnsupportedEncodingException {
    // The string is encoded with the platform default charset, and those bytes are read as
    // newcharset; with a UTF-8 default and ISO-8859-1, é becomes two characters. An unknown
    // charset name throws UnsupportedEncodingException.
    if (str != null) {
      // 用系统默认的字符编码
      byte[] bs = str.getBytes();
      return new String(bs, newcharset);
    }
    return null;
  }

}
