package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100), or a play mark in its
 * place while the play rectangle is on.
 */
public class DonutProgress extends View {

    private static final int FINISHED_COLOR = Color.rgb(66, 150, 70);
    private static final int UNFINISHED_COLOR = Color.rgb(220, 220, 220);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private final Path playMark = new Path();
    private int progress = 0;
    private boolean playRectangle = false;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public boolean isPlayRectangle() {
        return playRectangle;
    }

    public void setPlayRectangle(boolean playRectangle) {
        this.playRectangle = playRectangle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        ringBounds.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(UNFINISHED_COLOR);
        canvas.drawArc(ringBounds, 0f, 360f, false, paint);
        if (playRectangle) {
            // A triangle pointing right in the middle of the ring.
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float half = size / 5f;
            playMark.reset();
            playMark.moveTo(cx - half * 0.8f, cy - half);
            playMark.lineTo(cx + half, cy);
            playMark.lineTo(cx - half * 0.8f, cy + half);
            playMark.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(FINISHED_COLOR);
            canvas.drawPath(playMark, paint);
            return;
        }
        paint.setColor(FINISHED_COLOR);
        canvas.drawArc(ringBounds, -90f, progress * 360f / 100f, false, paint);
    }
}
