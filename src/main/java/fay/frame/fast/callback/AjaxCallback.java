package fay.frame.fast.callback;

/**
 * AQuery's request callback, answering the app's callback(url, object, AjaxStatus).
 */
public class AjaxCallback<T> extends com.androidquery.callback.AjaxCallback<T> {

	@Override
	public void callback(String url, T object, com.androidquery.callback.AjaxStatus status) {
		callback(url, object, new AjaxStatus(status));
	}

	public void callback(String url, T object, AjaxStatus status) {
	}
}
