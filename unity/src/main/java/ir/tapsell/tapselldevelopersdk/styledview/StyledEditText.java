/*
 * An edit text that restyles itself on every setText call. It forces black text, applies a font
 * loaded from the app assets and sets the text size to 15 sp.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.NoProguard;

public class StyledEditText extends EditText implements NoProguard {
    public StyledEditText(Context context) {
        super(context);
    }

    public StyledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        this.setTextColor(Color.BLACK);
        // Color is set before the font and size, and none of the three steps changes the stored
        // text here.
        fontAndReshape(this);
    }

    /**
     * Sets text without the color, font and size steps that the overridden setText applies.
     */
    public void setPlainText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Accepts any TextView, but only a StyledButton has its text rewritten as a span-free String.
     * A StyledEditText keeps its spans and gets only the typeface and 15 sp size. The typeface is
     * created from assets on each call.
     */
    public static void fontAndReshape(TextView textView) {
        String normalizedText;
        if (textView.getText() instanceof SpannedString) {
            normalizedText = ((SpannedString) textView.getText()).toString();
        } else if (textView.getText() instanceof SpannableString) {
            normalizedText = ((SpannableString) textView.getText()).toString();
        } else {
            normalizedText = textView.getText().toString();
        }
        if (textView instanceof StyledButton) {
            ((StyledButton) textView).setPlainText(normalizedText, TextView.BufferType.NORMAL);
        }
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/Yekan.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }
}
