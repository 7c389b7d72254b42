/*
 * Shows short text notices as long-duration Toasts. showToast keeps one shared Toast and swaps its
 * text, so rapid calls replace the visible message instead of queuing new ones. show always builds
 * a fresh Toast from text or a string resource. showerror turns a numeric result code into a
 * message, showing some directly and routing others through a caught AMapException so its message
 * reaches a Toast too.
 */
package com.solreza.dev.controlSet.amap;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

public class ToastUtil {

	/**
	 * Created on the first showToast call with that call's Context and reused after that; later
	 * contexts are ignored.
	 */
	private static Toast sToast;
	
	public static void showToast(Context context,String pInMsg){
		if(sToast==null){
			sToast = Toast.makeText(context, pInMsg, Toast.LENGTH_LONG);
		}else{
			sToast.setText(pInMsg);
		}
		sToast.show();
	}
	
    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, int info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    /**
     * 根据错误信息类型显示toast
     */
    public static void showerror(Context context, int rCode) {
        // For example, code 11 shows its text and returns; code 32 throws, and the catch below
        // shows "key鉴权失败"; code 13 or 40 falls to default and shows nothing.
        try {
            switch (rCode) {

                case 11:
                    Toast.makeText(context, "两次单次上传的间隔低于 5 秒", Toast.LENGTH_LONG).show();
                    return;

                case 12:
                    Toast.makeText(context, "Uploadinfo 对象为空", Toast.LENGTH_LONG).show();
                    return;

                case 14:
                    Toast.makeText(context, "Point 为空，或与前次上传的相同", Toast.LENGTH_LONG).show();
                    return;

                case 21:
                    throw new AMapException("IO 操作异常 - IOException");

                case 22:
                    throw new AMapException("socket 连接异常 - SocketException");

                case 23:
                    throw new AMapException("socket 连接超时 - SocketTimeoutException");

                case 24:
                    throw new AMapException("无效的参数 - IllegalArgumentException");

                case 25:
                    throw new AMapException("空指针异常 - NullPointException");

                case 26:
                    throw new AMapException("url异常 - MalformedURLException");

                case 27:
                    throw new AMapException("未知主机 - UnKnowHostException");

                case 28:
                    throw new AMapException("服务器连接失败 - UnknownServiceException");

                case 29:
                    throw new AMapException("协议解析错误 - ProtocolException");

                case 30:
                    throw new AMapException("http连接失败 - ConnectionException");

                case 31:
                    throw new AMapException("未知的错误");

                case 32:
                    throw new AMapException("key鉴权失败");

                case 33:
                    throw new AMapException("服务返回信息失败");

                case 34:
                    throw new AMapException("服务不存在或服务正在维护中");

                case 35:
                    throw new AMapException("请求次数超过配额");

                case 36:
                    throw new AMapException("请求错误");

                default:
                    return;
            }
        } catch (Exception e) {
            // Catches the exceptions thrown above, so showerror never passes them on; the
            // exception message becomes the toast text.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
