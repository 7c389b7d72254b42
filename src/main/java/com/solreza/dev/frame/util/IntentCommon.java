/*
 * Static helpers that start app screens, show PublicDialog prompts and run the update flow.
 * checkVersion compares the server's versionCode with the installed one. On confirmation it reuses
 * or downloads an APK under pathName, and passes it to S.AppService.installApk only when
 * hasSameSignatures matches it against the running app. scanResult routes a scanned string by its
 * prefix to the dialer, mail, the route map, a web view, or back to the given IChooseActivity.
 */
package com.solreza.dev.frame.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.frame.logic.GlobalData;
import com.frame.ui.PublicDialog;
import com.frame.util.Config;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.controlSet.amap.RouteActivity;
import com.solreza.dev.controlSet.imageShow.ImagePagerActivity;
import com.solreza.dev.controlSet.imageShow.ImagePagerHorizontalActivity;
import com.solreza.dev.controlSet.zxing.IChooseActivity;
import com.solreza.dev.frame.activity.WebShowActivity;
import com.solreza.dev.frame.activity.WebViewActivity;

import fay.frame.service.S;
import fay.frame.ui.U;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentCommon {
	
	/**
	 * Opens ImagePagerActivity on the URL list, starting at position; the extra keys image_urls
	 * and image_index must match what that activity reads.
	 */
	public static void imageBrower(int position, ArrayList<String> urls2,Context mContext)
	{
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	
	/**
	 * Horizontal version of imageBrower, which also sends the title and content lists under
	 * h_-prefixed keys.
	 */
	public static void imageBrowerTwo(int position, ArrayList<String> urls2, ArrayList<String> titles, ArrayList<String> contents,Context mContext)
	{
		Intent intent = new Intent(mContext, ImagePagerHorizontalActivity.class);
		intent.putExtra("h_image_urls", urls2);
		intent.putExtra("h_image_titles", titles);
		intent.putExtra("h_image_contents", contents);
		intent.putExtra("h_image_index", position);
		mContext.startActivity(intent);
	}
	
	/**
	 * pathApk is the folder handed to the download service. pathName builds the absolute folder
	 * from /storage/emulated/0, pathApk and a trailing slash, so an APK's full path is pathName +
	 * getApkName(version).
	 */
	public static String pathApk = "/iPalmla/DownLoad/apk";
	public static String pathName = "/storage/emulated/0/"+pathApk+"/";
	
	public static void intentOrder(final Context context,final String orderNO,final int aicode)
	{
		final PublicDialog dialog = new PublicDialog(context);
		dialog.setTitle("系统提示");
		dialog.setContent("亲，您已经生成了订单，是否要去查看订单呢？");
		dialog.setRightButton("查看订单");
		dialog.setLeftButton("取消");
		dialog.setLinetowVisible(false);
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v)
			{
			}
		});
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.showDialog();
	}
	
	/**
	 * The right button starts the login screen by its class-name string with
	 * FLAG_ACTIVITY_CLEAR_TOP and passes previousIndex through as an int extra.
	 */
	public static void intentIsLogin(final Context context,final int previousIndex)
	{
		final PublicDialog dialog = new PublicDialog(context);
		dialog.setTitle("系统提示");
		dialog.setContent("谢谢您的关注，请登录或注册待审");
		dialog.setRightButton("立即登录");
		dialog.setLeftButton("稍后登录");
		dialog.setLinetowVisible(false);
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();  
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		        intent.setClassName(context, "com.solreza.dev.controlSet.login.LoginActivity");  
		        intent.putExtra("previousIndex", previousIndex);
		        context.startActivity(intent); 
			}
		});
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.showDialog();
	}
	
	/**
	 * Builds the file name from a fixed prefix and the given version; for versionCode "7" the name
	 * ends in 7.apk, so each server version gets its own file.
	 */
	public static String getApkName(String versionName){
		return "iPalmla"+versionName+".apk";
	}
	
	/**
	 * True only when the APK at apkPath can be parsed, carries at least one signature, and its
	 * signature array equals this app's own, element by element and in order. An unreadable
	 * archive, missing signatures or a failed own-package lookup all give false.
	 */
	private static boolean hasSameSignatures(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 检测软件更新
	 * @param context
	 */
	public static void checkVersion(final Context context,final JSONObject json) throws JSONException{
		// getString throws JSONException for a missing key and parseInt throws
		// NumberFormatException for a non-numeric versionCode; either one leaves the method before
		// any dialog is built.
		final String version = json.getString("versionCode");
		json.getString("versionInfo");
		// Example: with installed code 5, a server value of "7" shows the dialog, while "5" or
		// lower does nothing.
		if(Config.getVerCode(context) < Integer.parseInt(version)){
			String pointContent = 
					"可更新版本："+json.getString("versionInfo")+"\n"+
					"应用大小："+json.getString("appstatusCode");
			final PublicDialog dialog = new PublicDialog(context);
			dialog.setTitle("发现新版本");
			dialog.setContent(pointContent);
			dialog.setLinetowVisible(false);
			dialog.setLeftButton("以后再说");
			dialog.setRightButton("立即更新");
			dialog.setLeftButtonVisible(true);
			dialog.setRightButtonVisible(true);
			dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// If filePath is missing, the exception is only printed and url stays null,
					// which is the value the download is started with.
					String url = null;
					try {
						url = json.getString("filePath");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					final File file = new File(pathName + getApkName(version));
					// A leftover file whose signatures do not match is deleted first, so the next
					// check either reuses a matching file or downloads a new one.
					if (file.exists() && !hasSameSignatures(context, file.getPath())) {
						file.delete();
					}
					if (file.exists()) {
						S.AppService.installApk(context, pathName + getApkName(version));
					} else {
						File pathFile = new File(pathName);
						if (!pathFile.exists()) {
							pathFile.mkdirs();
						}

						// The download target is pathApk plus the version-named file. When it
						// finishes, the absolute copy under pathName is checked again: a file that
						// does not match is deleted instead of installed, and the download service
						// is stopped either way.
						S.DownloadService.startDownLoad(url, pathApk, getApkName(version), new S.DownloadService.IDownLoadFinish() {
							@Override
							public void downLoadFinish(String downloadUrl, String path) {
								String apkPath = pathName + getApkName(version);
								if (hasSameSignatures(context, apkPath)) {
									S.AppService.installApk(context, apkPath);
								} else {
									new File(apkPath).delete();
								}

								Intent stopIntent = new Intent(context,
										S.DownloadService.class);
								context.stopService(stopIntent);
							}
						});
					}

					// The dialog closes as soon as the download starts, without waiting for it to
					// finish, and GlobalData.getInstalledApps is then called.
					dialog.dismissDialog();	
					GlobalData.getInstance().getInstalledApps(context);
				}
			});
			 dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					dialog.dismissDialog();
				 }
			});
			dialog.showDialog();
		}
	}
	
	/**
	 * 课程介绍
	 * @param context
	 * @param title
	 * @param content
	 */
	public static void introductionDialog(Context context,String title,String content)
	{
		// No dialog is shown here: the title and content go to WebShowActivity as extras.
		Intent intent = new Intent(context,WebShowActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("contentView", content);
		context.startActivity(intent);
	}

	/**
	 * 处理扫描结果
	 * @param context
	 * @param chooseActivity
	 * @param result
	 */
	public static void scanResult(final Context context,IChooseActivity chooseActivity, String result) {

		// Prefixes are tested in order and the first match wins. A string matching none, including
		// an https link because it does not start with "http:", is passed to U.Toast as it is.
		if(result.startsWith("tel:"))
		{
			// For "tel:123" the number is "123". It is encoded back into a tel URI, and
			// ACTION_DIAL only fills in the dialer, so the user still presses call.
			final String phoneNo = result.substring("tel:".length(), result.length());
			Uri uri = Uri.parse("tel:" + Uri.encode(phoneNo));  
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
			context.startActivity(intent);
		} else if(result.startsWith("email:"))
		{
			final String emailNo = result.substring("email:".length(), result.length());
			if((emailNo.trim() != null) && !"".equals(emailNo.trim()))
			{
				Uri mailUri = Uri.parse("mailto:" + emailNo);
				Intent intent = new Intent(Intent.ACTION_SENDTO, mailUri);
				//设置邮件的相关信息....message
				intent.putExtra(Intent.EXTRA_CC, "");//抄送
				intent.putExtra(Intent.EXTRA_SUBJECT, "");//主题
				intent.putExtra(Intent.EXTRA_TEXT, "");//正文message
				//开启选择邮件类应用
				if (intent.resolveActivity(context.getPackageManager()) != null)
				{
					context.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
				} else
				{
					U.Toast(context, "请先安装email软件");
				}
			}else
			{
				U.Toast(context, "对方暂时没有邮箱");
			}
		}else if(result.startsWith("gps:"))
		{
			final String location = result.substring("gps:".length(), result.length());
			if(location != null)
			{
				Intent intent = new Intent(context,RouteActivity.class);
				intent.putExtra("latitude", ShowHtmlForTextView.getLocation(location, 2));
				intent.putExtra("longitude", ShowHtmlForTextView.getLocation(location, 1));
				intent.putExtra("gpsInfo", ShowHtmlForTextView.getLocation(location, 0));
				context.startActivity(intent);
			}
			
		}else if(result.startsWith("http:"))
		{
			String path = result.substring("http:".length(), result.length());
			if(path != null)
			{
				Intent intent = new Intent(context,WebViewActivity.class);
				intent.putExtra("path", path);
				context.startActivity(intent);
			}
		}else if(result.startsWith("activity:"))
		{
			if(result != null)
			{
				// The whole scanned string, prefix included, goes to activityCheck under the fixed
				// label activity.
				chooseActivity.activityCheck("activity", result);
			}
		}else if(result.startsWith("yunhan://viewFriend:"))
		{
			
			String[] temstr = result.split(":");
			String toUserId = "";
			if(temstr.length > 2)
				toUserId = temstr[2];
					
			if((toUserId != null )&& !("".equals(toUserId)))
			{
				Intent intent = new Intent();
				intent.setClassName(context,"com.solreza.dev.controlSet.addressBook.activity.AddressBookDetailsActivity");
				intent.putExtra("toUserId", toUserId);
				context.startActivity(intent);
			}
		}else if(result.startsWith("yunhan://userLogin"))
		{
			// Same split as the viewFriend case: the text after the second colon is the key passed
			// to activityCheck, and an empty or missing key is ignored.
			String[] temstr = result.split(":");
			String toKey = "";
			if(temstr.length > 2)
				toKey = temstr[2];
			if((toKey != null )&& !("".equals(toKey)))
			{
				chooseActivity.activityCheck("yunhan://userLogin", toKey);
			}
			
		}
		else
		{
			U.Toast(context, result);
		}
	}
	
	/**
	 * 提醒框
	 * @param context
	 * @param content
	 */
	public static void toastDialog(Context context,String content)
	{
		final PublicDialog dialog = new PublicDialog(context);
		dialog.setTitle("温馨提示");
		dialog.setContent(content);
		dialog.setLinetowVisible(false);
		dialog.setRightButton("确定");
		dialog.setContentFontSize(15f);
		dialog.setContentColor(context.getResources().getColor(android.R.color.black));
		dialog.setLeftButtonVisible(false);
		dialog.setRightButtonVisible(true);
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v){}
		});
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.showDialog();
	}
	
	/**
	 * 快速学习选课
	 * @param context
	 */
	public static void midTips(final Context context)
	{
		final PublicDialog dialog = new PublicDialog(context);
		dialog.setTitle("温馨提示");
		dialog.setContent("亲，您的当前没有在读课程，请先选课吧");
		dialog.setLinetowVisible(false);
		dialog.setLeftButton("稍后再试");
		dialog.setRightButton("前往选课");
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// The right button only sends a broadcast with this action string; any receiver
				// registered for that action reacts to it.
				intent.setAction("broadcast_decoration_info_action");
				context.sendBroadcast(intent); 
			}
		});
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		dialog.showDialog();
	}
}
