/*
 * Adapts a list of face image file names to grid cells. Each cell shows the PNG loaded from assets
 * under face/png and holds the file name in a text view, which is how a click identifies the face.
 */
package com.talrorel.pinglun.logic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.palmla.university.student.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 回复页表情格子的一页：每格是 assets/face/png 下的一个表情图，格子的第二个子控件（隐藏的文字）
 * 存着表情文件名，点击时 PinglunActivity 由它得到表情。
 */
public class FaceGVAdapter extends BaseAdapter {

	private List<String> list;
	private Context mContext;

	public FaceGVAdapter(List<String> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates a cell only when no recycled one is given; both child views are set again
			// below, so reuse shows no stale content.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pinglun_face_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.face_img);
		TextView name = (TextView) convertView.findViewById(R.id.face_text);
		String png = list.get(position);
		try {
			InputStream in = mContext.getAssets().open("face/png/" + png);
			image.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			image.setImageDrawable(null);
		}
		name.setText(png);
		return convertView;
	}
}
