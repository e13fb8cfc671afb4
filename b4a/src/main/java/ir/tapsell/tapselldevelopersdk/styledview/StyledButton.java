/*
 * Button that, each time its text is set, replaces that text with a plain String copy and applies
 * the yekan.ttf asset font at 15 sp. The overridden setText stores the text, then fontAndReshape
 * writes it back through setPlainText, which goes straight to the parent setter so the override is
 * not entered again.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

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
        fontAndReshape(this);
    }

    public void setPlainText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Each branch yields the text's characters without spans, so any styling is dropped, and the
     * typeface is loaded from assets again on every call.
     */
    public static void fontAndReshape(Button button) {
        String cs = "";
        if (button.getText() instanceof SpannedString) {
            cs = ((SpannedString) button.getText()).toString();
        } else if (button.getText() instanceof SpannableString) {
            cs = ((SpannableString) button.getText()).toString();
        } else {
            cs = button.getText().toString();
        }

        if (button instanceof StyledButton)
            ((StyledButton) button).setPlainText(cs, BufferType.NORMAL);
        button.setTypeface(Typeface.createFromAsset(button.getContext().getAssets(), "yekan.ttf"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }


}
