/*
 * Static helpers that open other screens or apps from an Activity. The chooser methods start
 * activities for a result with request codes from CommonUtil, so the calling Activity gets the
 * pick back in onActivityResult under that code. The other methods check their string argument
 * first, then start an activity, show a PublicDialog or play audio through a MediaPlayer.
 */
package com.solreza.dev.frame.util;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.frame.bean.CommonUtil;
import com.frame.ui.PublicDialog;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.controlSet.amap.LocationSourceActivity;
import com.solreza.dev.controlSet.amap.RouteActivity;
import com.solreza.dev.controlSet.setting.BarcodeShowActivity;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;
import com.solreza.dev.frame.activity.GenerateBarcodeActivity;

import fay.frame.ui.U;

import java.io.IOException;

/**
 * 工具包
 */
public class IntentAPI {
	/**
	 * 调用文件选择软件来选择文件
	 */
	public static void intentChooseFile(Activity mContext)
	{
		Intent intent = new Intent();
		// The wildcard type lets EXTRA_MIME_TYPES narrow the picker to video and image files
		// together, which one setType value cannot express.
		intent.setType("*/*");//选择图片,视频
		intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
		intent.setAction(Intent.ACTION_GET_CONTENT);//ACTION_GET_CONTENT
		mContext.startActivityForResult(intent, CommonUtil.CHOOSE_FILE_INT);
	}
	
	/**
	 * 选择地图
	 * @param mContext
	 */
	public static void intentChooseMap(Activity mContext)
	{
		// The map screen runs for a result under CHOOSE_MAP_INT, so the picked location comes back
		// to the caller's onActivityResult.
		Intent intent = new Intent(mContext,LocationSourceActivity.class);
		mContext.startActivityForResult(intent, CommonUtil.CHOOSE_MAP_INT);
	}
	
	/**
	 * 选择视频
	 * @param mContext
	 */
	public static void intentChooseVideo(Activity mContext)
	{
		Intent intent = new Intent();
		intent.setType("video/*");//选择视频
		intent.setAction(Intent.ACTION_GET_CONTENT);//ACTION_GET_CONTENT
		mContext.startActivityForResult(intent, CommonUtil.CHOOSE_VIDEO_INT);
	}

	/**
	 * 选择音频
	 * @param mContext
	 */
	public static void intentChooseVoice(Activity mContext)
	{
		Intent intent = new Intent();
		intent.setType("audio/*"); //选择音频
		intent.setAction(Intent.ACTION_GET_CONTENT);//ACTION_GET_CONTENT
		mContext.startActivityForResult(intent, CommonUtil.CHOOSE_VOICE_INT);
	}
	
	/**
	 * 二维码扫描
	 * @param mContext
	 */
	public static void intentScan(Activity mContext)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, MipcaActivityCapture.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if the scanner activity is already in the task, the
		// activities above it are finished before it is shown.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivityForResult(intent, CommonUtil.CHOOSE_SCAN_INT);
	}
	
	/**
	 * 二维码编辑
	 * @param mContext
	 */
	public static void intentEditCode(Activity mContext)
	{
		Intent intent = new Intent();
		// Same launch pattern as intentScan, but opens GenerateBarcodeActivity under
		// CHOOSE_EDITQR_INT.
		intent.setClass(mContext, GenerateBarcodeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivityForResult(intent, CommonUtil.CHOOSE_EDITQR_INT);
	}
	
	
	/**
	 * 直接拨打电话号码
	 * @param mContext
	 * @param phoneNum
	 */
	public static void intentTel(final Activity mContext,final String phoneNum)
	{
		// The number must be non-null and pass isPhoneNumberValid before any dialog appears;
		// otherwise the message goes to U.Toast.
		if((phoneNum != null) && (ShowHtmlForTextView.isPhoneNumberValid(phoneNum)))
		{
			final PublicDialog dialog = new PublicDialog(mContext);
			dialog.setTitle("系统提示");
			dialog.setContent(phoneNum);
			dialog.setRightButton("拨打");
			dialog.setLeftButton("取消");
			dialog.setContentFontSize(17f);
			dialog.setLinetowVisible(false);
			dialog.setLeftButtonVisible(true);
			dialog.setRightButtonVisible(true);
			dialog.setTitleVisible(false);
			// ACTION_CALL places the call without the dialer's own confirmation, which is why the
			// number is shown in this dialog first; it needs the CALL_PHONE permission at run
			// time.
			dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					//直接拨打该号码
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNum));
					mContext.startActivity(intent);
				}
			});
			dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			});
			dialog.showDialog();
		}else
		{
			U.Toast(mContext, "电话号码有误...");
		}
		
	}
	
	/**
	 * Email
	 * @param mContext
	 * @param email
	 */
	public static void intentEmail(Activity mContext,String email)
	{
		if((email != null) && !"".equals(email.trim()))
		{
			Uri mailUri = Uri.parse("mailto:" + email);
			// A blank or whitespace-only address never gets here. Checking resolveActivity before
			// starting avoids ActivityNotFoundException when no app handles mailto links, and the
			// chooser lets the user pick among the apps that do.
			Intent intent = new Intent(Intent.ACTION_SENDTO, mailUri);
			//设置邮件的相关信息....message
			intent.putExtra(Intent.EXTRA_CC, "");//抄送
			intent.putExtra(Intent.EXTRA_SUBJECT, "");//主题
			intent.putExtra(Intent.EXTRA_TEXT, "");//正文message
			//开启选择邮件类应用
			if (intent.resolveActivity(mContext.getPackageManager()) != null)
			{
				mContext.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
			} else
			{
				U.Toast(mContext, "请先安装email软件");
			}		
		}else
		{
			U.Toast(mContext, "对方暂时没有邮箱");
		}
	}
	/**
	 * Location
	 * @param mContext
	 * @param gpsInfo
	 */
	public static void intentLocation(Activity mContext,String gpsInfo)
	{
		// RouteActivity starts only when both coordinates taken from gpsInfo are non-empty: index
		// 2 is passed as latitude, index 1 as longitude and index 0 as the gpsInfo text. Any other
		// input does nothing.
		if((gpsInfo != null) & (!"".equals(gpsInfo)))
		{
			if((ShowHtmlForTextView.getLocation(gpsInfo, 2) != null) && !"".equals(ShowHtmlForTextView.getLocation(gpsInfo, 2)) 
					&& (ShowHtmlForTextView.getLocation(gpsInfo, 1) != null) && !"".equals(ShowHtmlForTextView.getLocation(gpsInfo, 1)))
			{
				Intent intent = new Intent(mContext,RouteActivity.class);
				intent.putExtra("latitude", ShowHtmlForTextView.getLocation(gpsInfo, 2));
				intent.putExtra("longitude", ShowHtmlForTextView.getLocation(gpsInfo, 1));
				intent.putExtra("gpsInfo", ShowHtmlForTextView.getLocation(gpsInfo, 0));
				mContext.startActivity(intent);
			}
		}
	}
	
	/**
	 * 视频的地址
	 * @param mContext
	 * @param videoPath
	 */
	public static void intentVideo(Activity mContext,String videoPath)
	{
		if(videoPath != null && (!"".equals(videoPath)))
		{
			// The type is always video/mp4, whatever the path's extension, so only apps that
			// accept that type are offered.
			Uri uri = Uri.parse(videoPath);
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			intent.setDataAndType(uri, "video/mp4");  
			mContext.startActivity(intent);
		}
		
	}
	
	/**
	 * 显示二维码
	 * @param mContext
	 * @param qr
	 */
	public static void intentShowCode(Activity mContext,String qr)
	{
		// The code string goes to BarcodeShowActivity unchanged under the qrcode extra; null or
		// empty input does nothing.
		if(qr != null && !"".equals(qr))
		{
			Intent intent = new Intent(mContext,BarcodeShowActivity.class);
			intent.putExtra("qrcode", qr);
			mContext.startActivity(intent);
		}
		
	}
	
	/**
	 * 播放声音
	 * @param voicePath 播放文件的路径
	 */
	public static void intentPlayer(Activity mContext,String voicePath)
	{
		// A new player is created on every call. prepare() is synchronous and blocks the calling
		// thread until the source is ready. On failure the player is released and nothing plays.
		MediaPlayer mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Releasing on completion frees the player once playback ends, since no reference
				// to it is kept after this method returns.
				mp.release();
			}
		});
		try 
		{
			mPlayer.setDataSource(voicePath);
			mPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mPlayer.release();
			return;
		} catch (SecurityException e) {
			e.printStackTrace();
			mPlayer.release();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mPlayer.release();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			mPlayer.release();
			return;
		}
		if(mPlayer.isPlaying())
			mPlayer.pause();
		else
			mPlayer.start();
	}
}
