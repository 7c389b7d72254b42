/*
 * Shows a swipeable horizontal gallery whose image URLs, titles and captions arrive as parallel
 * intent lists, keeping a page indicator and the caption text in step with the visible page.
 * pagerPosition is the shared state: it comes from the intent, is replaced by saved state, is
 * updated on every page change, and is read by the share and download actions. Download runs on a
 * worker thread that fetches the image with loadImageFromUrl, adds a watermark, and writes a JPEG
 * through saveFile. The handler then posts a success or failure toast on the main thread.
 * ImagePagerAdapter builds one ImageDetailHorizontalFragment per URL.
 */
package com.solreza.dev.controlSet.imageShow;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.bean.Setting;
import com.frame.ui.CircleImageView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.imageShow.view.ImageDataContainer;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;

import fay.frame.service.S;
import fay.frame.ui.U;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *横屏画廊查看大图
 */
public class ImagePagerHorizontalActivity extends FragmentActivity implements View.OnClickListener
{

	/**
	 * Intent keys: a start index plus URL, title and caption lists that are read by the same page
	 * index.
	 */
	public static final String H_EXTRA_IMAGE_INDEX = "h_image_index";
	public static final String H_EXTRA_IMAGE_URLS = "h_image_urls";
	public static final String H_EXTRA_IMAGE_TITLES = "h_image_titles";
	public static final String H_EXTRA_IMAGE_CONTENTS = "h_image_contents";
	/**
	 * Bundle key holding the pager's current item across activity recreation.
	 */
	private static final String H_STATE_POSITION = "H_STATE_POSITION";

	private HackyViewPager mPager;
	private TextView tv_horizontal_content, tv_horizontal_title;
	private FrameLayout layout_view;
	/**
	 * Index of the visible page; share and download both read it to choose the URL, title and
	 * caption.
	 */
	private int pagerPosition;
	private TextView hIndicator;
	private ArrayList<String> mUrls;

	private Button leftBtn;

	private CircleImageView decorationcase_detail_share;
	private CircleImageView decorationcase_detail_download;

	private ArrayList<String> mTitleList = new ArrayList<String>();
	private ArrayList<String> mContentList = new ArrayList<String>();
	private ProgressDialog mSaveDialog;

	boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_show_image_pager_horizontal);

		layout_view = (FrameLayout) findViewById(R.id.layout_view);
		leftBtn = (Button) findViewById(R.id.top_layout)
				.findViewById(R.id.public_btn_left);
		leftBtn.setOnClickListener(this);

		pagerPosition = getIntent()
				.getIntExtra(H_EXTRA_IMAGE_INDEX, 0);
		ArrayList<String> urls = getIntent().getStringArrayListExtra(
				H_EXTRA_IMAGE_URLS);
		// The same list instance backs both the adapter and the share/download lookups.
		mUrls = urls;
		mTitleList = getIntent().getStringArrayListExtra(H_EXTRA_IMAGE_TITLES);
		mContentList = getIntent().getStringArrayListExtra(
				H_EXTRA_IMAGE_CONTENTS);

		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		hIndicator = (TextView) findViewById(R.id.h_indicator);
		tv_horizontal_title = (TextView) findViewById(R.id.tv_horizontal_title);
		tv_horizontal_content = (TextView) findViewById(R.id.tv_horizontal_content);
		decorationcase_detail_share = (CircleImageView) findViewById(R.id.decorationcase_detail_share);
		decorationcase_detail_share.setOnClickListener(this);

		decorationcase_detail_download = (CircleImageView) findViewById(R.id.decorationcase_detail_download);
		decorationcase_detail_download.setOnClickListener(this);

		// Starts at page 1; when the start index is not 0, the listener registered below corrects
		// the indicator once setCurrentItem moves the pager.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager
				.getAdapter().getCount());
		hIndicator.setText(text);

		// The title is set only for a non-empty entry; otherwise the view keeps its layout text.
		if (mTitleList != null && mTitleList.get(pagerPosition) != null
				&& !"".equals(mTitleList.get(pagerPosition)))
		{
			tv_horizontal_title.setText(Html.fromHtml(mTitleList
					.get(pagerPosition)));
		}
		if (mContentList != null)
		{
			// The literal string "null" is treated like a missing caption and shown as blank.
			if (mContentList.get(pagerPosition) != null
					&& !"".equals(mContentList.get(pagerPosition))
					&& !"null".equals(mContentList.get(pagerPosition)))
			{
				tv_horizontal_content.setText(Html.fromHtml(mContentList
						.get(pagerPosition)));
			}
			else
			{
				tv_horizontal_content.setText(Html.fromHtml(""));
			}
		}

		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int arg0)
			{
				// Stored so share and download act on the page the user is looking at.
				pagerPosition = arg0;
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, mPager.getAdapter().getCount());
				hIndicator.setText(text);
				if (mTitleList != null
						&& mTitleList.get(pagerPosition) != null
						&& !""
								.equals(mTitleList
										.get(pagerPosition)))
				{
					tv_horizontal_title.setText(Html
							.fromHtml(mTitleList
									.get(pagerPosition)));
				}
				else
				{
					// Clears the previous page's title, since the layout text was replaced on an
					// earlier selection.
					tv_horizontal_title.setText("");
				}

				if (mContentList != null)
				{
					if (mContentList.get(pagerPosition) != null
							&& !""
									.equals(mContentList
											.get(pagerPosition))
							&& !"null"
									.equals(mContentList
											.get(pagerPosition)))
					{
						tv_horizontal_content
								.setText(Html
										.fromHtml(mContentList
												.get(pagerPosition)));
					}
					else
					{
						tv_horizontal_content.setText(Html.fromHtml(""));
					}
				}
			}
		});

		// A saved position overrides the intent index and is applied before setCurrentItem, so
		// rotation keeps the page.
		if (savedInstanceState != null)
		{
			pagerPosition = savedInstanceState.getInt(H_STATE_POSITION);
		}

		// The listener is already attached, so moving to a non-zero index fires onPageSelected and
		// refreshes the indicator and captions.
		mPager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Reads the pager directly rather than the field, so the value saved is what is on screen.
		outState.putInt(H_STATE_POSITION, mPager.getCurrentItem());
	}

	@Override
	public void onClick(View v)
	{
		// These checks are independent ifs; a clicked view matches at most one of them.
		if (v == leftBtn)
		{
			finish();
		}
		// 分享
		if (v == decorationcase_detail_share)
		{
			// Title and caption are HTML, so they are converted to plain text before sharing.
			ShareBean bean = new ShareBean();
			bean.setAppName(getResources().getString(R.string.app_name));
			if (mTitleList != null && mTitleList.get(pagerPosition) != null
					&& !"".equals(mTitleList.get(pagerPosition)))
			{
				bean.setTitle(Html.fromHtml(mTitleList.get(pagerPosition))
						.toString());
			}
			bean.setImageUrl(mUrls.get(pagerPosition));
			if (mContentList != null && mContentList.size() > 0)
			{
				String s = mContentList.get(pagerPosition);
				// A null caption is sent as empty content instead of being passed to
				// Html.fromHtml.
				if (mContentList != null && s == null)
				{
					bean.setContent("");
				}
				else
				{
					bean.setContent(Html.fromHtml(
							mContentList.get(pagerPosition)).toString());
				}
			}
			ShareUtil.showShare(bean, this);
		}

		// 下载
		if (v == decorationcase_detail_download)
		{
			try
			{
				// Any exception thrown while starting the thread is swallowed here; worker errors
				// are reported through the handler instead.
				U.Toast(getApplicationContext(), "开始下载...", Toast.LENGTH_SHORT);
				// The network fetch and file write stay off the main thread, and failures inside
				// run are printed and reported through the handler.
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							// Runs off the main thread because the blocking HTTP fetch and file
							// write must not stall the UI.
							Bitmap bitmap = loadImageFromUrl(mUrls
									.get(pagerPosition));
							/** 加上水印处理 **/
							Drawable drawable = getResources().getDrawable(
									R.drawable.icon_watermark);
							Bitmap drawable2Bitmap = S.ImgService
									.drawable2Bitmap_cast(drawable);
							Bitmap newMap = S.ImgService.addWatermark(bitmap,
									drawable2Bitmap);

							String name = null;
							if (mTitleList != null)
							{
								// The name is the raw title followed by a 14-digit year-to-second
								// timestamp and ".jpg"; the title is not altered, and saveFile
								// checks that the resolved path stays inside the image folder.
								name = mTitleList.get(pagerPosition)
										+ new SimpleDateFormat("yyyyMMddHHmmss",
												Locale.ENGLISH).format(new Date())
										+ ".jpg";
							}
							else
							{
								name = new SimpleDateFormat("yyyyMMddHHmmss",
										Locale.ENGLISH)
										.format(new Date()) + ".jpg";
							}
							saveFile(newMap, name);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// Message 0 produces the failure toast.
							handler.sendEmptyMessage(0);
						}
					}
				}.start();
			}
			catch (Exception e2)
			{
			}
		}
	}

	/**
	 * 将图片以JPEG格式保存到图片目录
	 * 
	 * @param bm
	 * @param fileName
	 */
	public void saveFile(Bitmap bm, String fileName)
	{
		try
		{
			// The folder path is joined to fileName without a separator, so IMAGE_ROOTPATH is
			// expected to end with one.
			String path = Setting.IMAGE_ROOTPATH;
			File dirFile = new File(path);
			if (!dirFile.exists())
			{
				dirFile.mkdirs();
			}
			File myCaptureFile = new File(path + fileName);
			// The canonical-path check turns a name such as "../x.jpg" into an IOException, which
			// the catch reports as failure.
			if (!isInsideFolder(dirFile, myCaptureFile))
			{
				throw new IOException(fileName);
			}
			if (myCaptureFile.exists())
			{
				myCaptureFile.delete();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			try
			{
				// JPEG at quality 80 out of 100.
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			}
			finally
			{
				// Closed in finally so the file handle is released even if compress throws.
				bos.close();
			}
			// Success is sent only after the stream is flushed and closed.
			handler.sendEmptyMessage(1);
		}
		catch (Exception e)
		{
			handler.sendEmptyMessage(0);
		}
	}

	private static boolean isInsideFolder(File folder, File file)
			throws IOException
	{
		// A separator is appended so that folder "/a/img" does not accept "/a/img2/x.jpg" through
		// a plain prefix match.
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator))
		{
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Buffers the whole response body in memory, then decodes it. A non-200 status or a missing
	 * entity is only logged. Any exception that follows propagates to the download thread, which
	 * reports failure.
	 */
	public Bitmap loadImageFromUrl(String url) throws Exception
	{
		// 创建HttpClient
		DefaultHttpClient client = new DefaultHttpClient();
		InputStream is = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			// 请求Http 方式GET
			HttpGet getRequest = new HttpGet(url);
			// 得到HttpResponse 请求response
			HttpResponse response = client.execute(getRequest);
			// 响应码
			int status = response.getStatusLine().getStatusCode();

			if (status != HttpStatus.SC_OK)
			{
				Log.e("PicShow", "Request URL failed, error code =" + status);
			}
			// 得到 HttpEntity,对象来自response
			HttpEntity entity = response.getEntity();
			if (entity == null)
			{
				Log.e("PicShow", "HttpEntity is null");
			}
			// 从输入流中读出的数据放入 buf
			is = entity.getContent();
			// Copies the body in 1024-byte chunks until read returns -1 at end of stream.
			byte[] buf = new byte[1024];
			int readBytes = -1;
			while ((readBytes = is.read(buf)) != -1)
			{
				baos.write(buf, 0, readBytes);
			}
		}
		finally
		{
			// 关闭流
			if (baos != null)
			{
				baos.close();
			}
			if (is != null)
			{
				is.close();
			}
			// Each call creates its own client, so its connection manager is shut down here.
			client.getConnectionManager().shutdown();
		}
		byte[] data = baos.toByteArray();
		// decodeByteArray returns null when the bytes are not a decodable image.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap;
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread. A what
	 * of 1 means saved and 0 means failed; other values are ignored.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				U.Toast(getApplicationContext(), "保存图片成功，路径："
						+ Setting.IMAGE_ROOTPATH, Toast.LENGTH_SHORT);
			}
			else if (msg.what == 0)
			{
				U.Toast(getApplicationContext(), "保存图片失败，请检查设备",
						Toast.LENGTH_LONG);
			}
		}
	};

	/**
	 * Uses the state pager adapter, which keeps only nearby page fragments alive and saves state
	 * for the rest.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter
	{

		public ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList)
		{
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount()
		{
			// A missing URL list yields an empty pager.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			String url = fileList.get(position);
			ImageDataContainer idc = new ImageDataContainer();
			idc.setmImageUrl(url);
			// Each page fragment gets the activity's root layout along with its URL.
			idc.setV(layout_view);
			return ImageDetailHorizontalFragment.newInstance(idc);
		}

	}

}
