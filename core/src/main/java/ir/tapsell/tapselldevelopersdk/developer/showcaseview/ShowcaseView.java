/*
 * Overlay that highlights one view. The builder attaches it over the window, setTarget stores the
 * ViewTarget and places the text, and onDraw paints the dim around the target's current bounds on
 * every draw. The text sits at the top and the button at the bottom unless setButtonPosition gives
 * the button new params.
 */
package ir.tapsell.tapselldevelopersdk.developer.showcaseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

/**
 * Covers the activity's content: dims everything but the target, draws a frame around the target
 * and shows a text and one button. It takes every touch, so only its button can be used.
 */
public class ShowcaseView extends RelativeLayout {

    private final Paint dimPaint = new Paint();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView contentText;
    private final Button button;
    private final int margin;
    private ViewTarget target;

    ShowcaseView(Context context) {
        super(context);
        // ViewGroups skip onDraw unless told otherwise; without this the dim and the mark would
        // never be painted.
        setWillNotDraw(false);
        // Clickable, so the overlay consumes touches instead of passing them to the views beneath.
        setClickable(true);
        margin = (int) ResourceUtils.dipToPx(getResources(), 16);
        dimPaint.setColor(0xB0000000);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(ResourceUtils.dipToPx(getResources(), 3));
        markPaint.setColor(Color.WHITE);

        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setGravity(Gravity.CENTER);
        contentText.setPadding(margin, 0, margin, 0);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(ALIGN_PARENT_TOP);
        addView(contentText, textParams);

        button = new Button(context);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(button, buttonParams);
    }

    void setOnButtonClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /**
     * Replaces all of the button's params, so the ALIGN_PARENT_BOTTOM rule is lost unless the new
     * params add it again.
     */
    public void setButtonPosition(LayoutParams params) {
        button.setLayoutParams(params);
    }

    /**
     * Takes the dim colour from the style's android:colorBackground and the text colour from its
     * android:textColor.
     */
    public void setStyle(int styleId) {
        // The TypedArray must be recycled after use; the index passed to getColor follows the
        // order of the attribute array.
        TypedArray values = getContext().obtainStyledAttributes(styleId, new int[]{android.R.attr.colorBackground, android.R.attr.textColor});
        dimPaint.setColor(values.getColor(0, dimPaint.getColor()));
        contentText.setTextColor(values.getColor(1, Color.WHITE));
        values.recycle();
        invalidate();
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    /**
     * Marks the target and moves the text out of its way: below a target in the upper half of
     * the screen, at the top otherwise.
     */
    public void setTarget(ViewTarget target) {
        this.target = target;
        Rect bounds = target.getBounds();
        LayoutParams textParams = (LayoutParams) contentText.getLayoutParams();
        // Example: a display height of 1920 and target bounds 200..300 give a centre of 250 < 960,
        // so the text starts at 300 plus the 16 dp margin; a target centred at 1500 puts the text
        // three margins, 48 dp, from the top.
        if (bounds.centerY() < getResources().getDisplayMetrics().heightPixels / 2) {
            textParams.topMargin = bounds.bottom + margin;
        } else {
            textParams.topMargin = margin * 3;
        }
        contentText.setLayoutParams(textParams);
        invalidate();
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    /**
     * GONE hides it and lets touches through, but leaves it attached to the window.
     */
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target == null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
            return;
        }
        // getBounds reads the target's position fresh on each draw, so the clear area follows the
        // target if it moves.
        Rect bounds = target.getBounds();
        int[] location = new int[2];
        getLocationInWindow(location);
        // Turns window coordinates into this view's own, since the canvas starts at the overlay's
        // corner.
        bounds.offset(-location[0], -location[1]);
        // Dim the four sides around the target, leaving the target itself clear.
        canvas.drawRect(0, 0, getWidth(), bounds.top, dimPaint);
        // Example: bounds (100,200,300,260) give a top band down to y 200, a bottom band from 260,
        // and side strips x<100 and x>300 between them, none overlapping.
        canvas.drawRect(0, bounds.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, bounds.top, bounds.left, bounds.bottom, dimPaint);
        canvas.drawRect(bounds.right, bounds.top, getWidth(), bounds.bottom, dimPaint);
        canvas.drawRect(bounds, markPaint);
    }
}
