package fay.frame.fast.callback;

/**
 * AQuery's image options (anchor, fallback, ratio, round, ...) under the app's name.
 */
public class ImageOptions extends com.androidquery.callback.ImageOptions {
}
