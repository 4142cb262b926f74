package app.earlymorning.news;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <p> Adds Support for Hindi characters.</p>
 * <p> Sets default font to {@link Constants#FONT} for all the TextViews.
 * <p> Developed using {@link Constants.FONT#MANGAL Mangal}.
 *
 */
public class HindiTextView extends TextView {
	public HindiTextView(Context context) {
		super(context);
	}

	public HindiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HindiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Outside the layout editor, the typeface passed in is ignored and Mangal is always applied.
	 */
	@Override public void setTypeface(Typeface tf) {
		// Set mangal as default typeface
		if(isInEditMode()) {
			// In the layout editor the typeface passed in is kept, so the preview renders.
			super.setTypeface(tf);
		} else {
			super.setTypeface(Util.getHindiTypeface(getResources().getAssets(), Constants.FONT.MANGAL));
		}
	}
}
