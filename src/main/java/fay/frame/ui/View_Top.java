/*
 * Inflates the shared title bar layout (frame_public_top) into itself and routes its two button
 * clicks to the hosting context. A screen gets title-bar callbacks just by implementing
 * ILeftButton or IRigthButton, with no listener to register.
 */
package fay.frame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bottom.frame.R;

/**
 * A title bar view (frame_public_top): its left and right buttons call the screen's
 * ILeftButton.onLeftBtnClick and IRigthButton.onRightBtnClick when the screen implements them.
 */
public class View_Top extends LinearLayout {

	public interface ILeftButton {
		void onLeftBtnClick();
	}

	public interface IRigthButton {
		void onRightBtnClick();
	}

	public View_Top(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.frame_public_top, this);
		// The context is checked on each click, not at construction. On a screen that implements
		// neither interface the buttons do nothing. A context that only wraps the screen fails the
		// instanceof check.
		findViewById(R.id.public_btn_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof ILeftButton) {
					((ILeftButton) getContext()).onLeftBtnClick();
				}
			}
		});
		findViewById(R.id.public_btn_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof IRigthButton) {
					((IRigthButton) getContext()).onRightBtnClick();
				}
			}
		});
	}
}
