package fay.frame.fast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.androidquery.AbstractAQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.frame.util.ServerAddress;

import java.io.File;
import java.util.Map;

/**
 * The app's view and request helper: AQuery's chain of id(..).text/clicked/visibility/image and
 * its ajax and download.
 */
public class F extends AbstractAQuery<F> {

	public F(Activity act) {
		super(act);
	}

	public F(View root) {
		super(root);
	}

	public F(Context context) {
		super(context);
	}

	/** Requests go out through the server setting (ServerAddress). */
	@Override
	public <K> F ajax(String url, Map<String, ?> params, Class<K> type, Object handler, String callback) {
		return super.ajax(ServerAddress.rewrite(url), params, type, handler, callback);
	}

	/** Pictures are fetched through the server setting too; the cache keeps them under the url as written. */
	@Override
	protected F image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId,
			Bitmap preset, int animId, float ratio, int round, String networkUrl) {
		return super.image(url, memCache, fileCache, targetWidth, fallbackId, preset, animId, ratio, round,
				ServerAddress.rewrite(networkUrl == null ? url : networkUrl));
	}

	@Override
	protected F image(String url, ImageOptions options, String networkUrl) {
		return super.image(url, options, ServerAddress.rewrite(networkUrl == null ? url : networkUrl));
	}

	/** The text colour from a colour resource. */
	public F textColorId(int id) {
		return textColor(getContext().getResources().getColor(id));
	}

	@Override
	public F download(String url, File target, AjaxCallback<File> cb) {
		return super.download(ServerAddress.rewrite(url), target, cb);
	}
}
