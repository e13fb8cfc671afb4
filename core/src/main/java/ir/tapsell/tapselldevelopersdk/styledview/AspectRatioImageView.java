/*
 * Sizes an image view so its height follows the drawable's aspect ratio at the width the parent
 * offers, falling back to normal ImageView measuring when no drawable is set.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ir.tapsell.tapselldevelopersdk.NoProguard;

public class AspectRatioImageView extends ImageView implements NoProguard {
    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 with a 200 by 100 drawable gives 300 * 100 / 200 = 150; integer
            // division truncates any remainder.
            int height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } catch (NullPointerException e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            e.printStackTrace();
        }
    }
}
