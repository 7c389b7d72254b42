/*
 * Shows one coupon in detail. It reads a UsercouponBean passed in the launching intent under the
 * key "usercouponBean" and copies the number, amount, validity strings and activity name into
 * fields. It then draws the coupon number as a QR code, sets that number as the title text and
 * loads the coupon's full image by URL through ImageLoader. onCreate must set the content view
 * before initView looks up views, and the top bar's left button closes the screen through onClick.
 */
package com.solreza.dev.controlSet.userCoupon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.logic.CommonTools;
import com.frame.ui.LoadingDalog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.userCoupon.bean.UsercouponBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UsercouponQueryActivity extends BaseActivity
{

	private String					couponNums;			// 优惠券号码
	private String					amountOff;			// 下单立减数
	private String					effectiveDtStr;		// 有效期开始时间
	private String					expiryDtStr;		// 有效期结束时间
	private LoadingDalog			loadingDalog;
	private Context					context;

	private ImageView				usercoupon_twodcode;		// 二维码
	private TextView				usercupon_title;			// 标题
	private TextView				usercupon_money_txt;		// 优惠券限额
	private TextView				usercupon_starttime;		// 开始时间
	private TextView				usercupon_endtime;			// 结束时间
	private ImageView				usercupon_icon_get;
	private ImageView				usercoupon_fullimage;
	private TextView				leave_time_txt;				// 剩余时间
	private String					couponId;
	private String					prodruleName;

	@Override
	protected void onCreate(Bundle savedInstanceState1)
	{
		super.onCreate(savedInstanceState1);

		setContentView(R.layout.usercoupon_query_listview);

		// Takes views from the layout that was just set, so it has to run after setContentView.
		super.onInitNetStateView(((LinearLayout) findViewById(R.id.net_status_bar_top)),
				((RelativeLayout) findViewById(R.id.public_layout_top)));
		this.context = this;
		this.initView();
	}

	private void initView()
	{
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("我的优惠券");

		usercoupon_twodcode = (ImageView) this.findViewById(R.id.usercoupon_twodcode);
		usercupon_title = (TextView) this.findViewById(R.id.usercupon_title);
		usercoupon_fullimage = (ImageView) this.findViewById(R.id.usercoupon_fullimage);
		Intent intent = getIntent();
		// Null when the extra is absent. The fields then stay null, the QR step is skipped and no
		// image is requested.
		UsercouponBean usercouponIndex = (UsercouponBean) intent.getSerializableExtra("usercouponBean");
		if (usercouponIndex != null && !usercouponIndex.equals(""))
		{
			couponNums = usercouponIndex.couponNums;
			amountOff = usercouponIndex.amountOff;
			effectiveDtStr = usercouponIndex.effectiveDtStr;
			expiryDtStr = usercouponIndex.expiryDtStr;
			prodruleName = usercouponIndex.prodruleName;
		}
		try
		{
			// An empty or missing number skips encoding. An encoding failure is only logged and
			// leaves the image view unchanged.
			if (couponNums != null && couponNums.length() > 0)
				F.id(usercoupon_twodcode).image(this.Create2DCode(couponNums));// 生成二维码
		}
		catch (WriterException e)
		{
			e.printStackTrace();
		}

		usercupon_title.setText(couponNums);// 优惠券号码
		// Guarded separately from the field copy, because the image path is read straight from the
		// bean.
		if (usercouponIndex != null)
			ImageLoader.getInstance().displayImage(usercouponIndex.imagePathFull, this.usercoupon_fullimage,
					CommonTools.getDefaultImgOption());
	}

	@Override
	public void onClick(View v)
	{
		int id1 = v.getId();
		// Only the left top-bar button is handled; every other click is ignored.
		if (id1 == R.id.public_btn_left)
		{
			this.finish();
		}
	}

	/**
	 * Encodes str as a 300 by 300 QR matrix and converts it to a bitmap. Set modules become opaque
	 * black (0xff000000). Unset ones keep the array's default 0, which is fully transparent in
	 * ARGB_8888, so whatever lies behind the image view shows through. Width and height are read
	 * back from the matrix rather than assumed. Pixels are stored row by row, so with width 300,
	 * module (x=5, y=2) lands at index 2 * 300 + 5 = 605. Throws WriterException when the input
	 * cannot be encoded.
	 */
	public Bitmap Create2DCode(String str) throws WriterException
	{
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 300, 300);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				if (matrix.get(x, y))
				{
					pixels[y * width + x] = 0xff000000;
				}

			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The stride equals the width because the pixel array has no padding between rows.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
