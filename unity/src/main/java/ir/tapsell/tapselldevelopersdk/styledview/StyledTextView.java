/*
 * A text view that restyles itself whenever its text is set. It forces black text, swaps in a
 * span-free copy of the text and applies a font from the app assets. Unlike the button and edit
 * text, it leaves the text size as it is.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.NoProguard;

public class StyledTextView extends TextView implements NoProguard {
    public StyledTextView(Context context) {
        super(context);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        this.setTextColor(Color.BLACK);
        fontAndReshape(this);
    }

    /**
     * Sets text without restyling. fontAndReshape relies on this so that writing the plain copy
     * does not call the overridden setText again and recurse.
     */
    public void setPlainText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Works on any TextView, but only a StyledTextView loses its spans. The typeface is created
     * from assets on every call.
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
        // The text is rewritten as plain text, without spans.
        if (textView instanceof StyledTextView) {
            ((StyledTextView) textView).setPlainText(normalizedText, TextView.BufferType.NORMAL);
        }
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/Yekan.ttf"));
    }
}
