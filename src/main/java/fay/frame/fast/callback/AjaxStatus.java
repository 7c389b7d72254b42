package fay.frame.fast.callback;

/**
 * AQuery's request status, as the app's callbacks receive it.
 */
public class AjaxStatus extends com.androidquery.callback.AjaxStatus {

	public AjaxStatus(com.androidquery.callback.AjaxStatus status) {
		super(status.getCode(), status.getMessage());
	}
}
