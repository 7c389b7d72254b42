package fay.frame;

/**
 * The older name of the app's screen base, which some screens still import: the same as
 * com.frame.app.BaseActivity.
 */
public class BaseActivity extends com.frame.app.BaseActivity {
}
