/*
 * A button that restyles itself each time its text is set. It strips any spans, then applies a
 * font loaded from the app assets and a text size of 15 sp.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.NoProguard;

public class StyledButton extends Button implements NoProguard {
    public StyledButton(Context context) {
        super(context);
    }

    public StyledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        StyledButton.fontAndReshape(this);
    }

    /**
     * Sets text without restyling. fontAndReshape uses it so that rewriting the text does not go
     * back through the overridden setText and loop.
     */
    public void setPlainText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Accepts any Button, but only a StyledButton has its text replaced by a span-free String.
     * Other buttons keep their spans and only get the font and size. The typeface is created from
     * assets again on every call.
     */
    public static void fontAndReshape(Button button) {
        String normalizedText;
        // Each branch yields the same characters; toString drops only the span styling.
        if (button.getText() instanceof SpannedString) {
            normalizedText = ((SpannedString) button.getText()).toString();
        } else if (button.getText() instanceof SpannableString) {
            normalizedText = ((SpannableString) button.getText()).toString();
        } else {
            normalizedText = button.getText().toString();
        }
        if (button instanceof StyledButton) {
            ((StyledButton) button).setPlainText(normalizedText, TextView.BufferType.NORMAL);
        }
        button.setTypeface(Typeface.createFromAsset(button.getContext().getAssets(), "fonts/Yekan.ttf"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }
}
