/*
 * Measures an image view against its drawable's aspect ratio. When one measure-spec size is zero,
 * the other side is derived from the drawable's intrinsic width and height. When both are nonzero,
 * or both zero, the given sizes are used as they are.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ir.tapsell.tapselldevelopersdk.NoProguard;

public class ScaleImageView extends ImageView implements NoProguard {
    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable d = getDrawable();

            // With no drawable the view takes no space.
            if (d == null) {
                setMeasuredDimension(0, 0);
            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                if (height == 0 && width == 0){
                    setMeasuredDimension(width, height);
                }else if (height == 0){
                    // Example: width 400 and height 0 with a 200 by 100 drawable gives 400 by 400
                    // * 100 / 200 = 200.
                    setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
                }else if (width == 0){
                    // Example: height 100 and width 0 with a 200 by 100 drawable gives 100 * 200 /
                    // 100 = 200 by 100.
                    setMeasuredDimension(height * d.getIntrinsicWidth() / d.getIntrinsicHeight(), height);
                }else {
                    setMeasuredDimension(width, height);
                }
            }
        } catch (Exception e) {
            // Any exception thrown while measuring falls back to the default ImageView measure.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
