/*
 * Edit text field that applies the yekan.ttf asset font and a 15 sp text size each time its text
 * is set. The overridden setText first stores the text through the parent setter, then
 * fontAndReshape reads it back as a String and restyles the view.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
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
        fontAndReshape(this);
    }

    /**
     * Sets text through the parent setter only, skipping the restyling that the overridden setText
     * performs.
     */
    public void setPlainText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Accepts any TextView; all three branches reduce the current text to a String without spans,
     * and the typeface is created from assets anew on each call.
     */
    public static void fontAndReshape(TextView textView) {
        String cs = "";
        if (textView.getText() instanceof SpannedString) {
            cs = ((SpannedString) textView.getText()).toString();
        } else if (textView.getText() instanceof SpannableString) {
            cs = ((SpannableString) textView.getText()).toString();
        } else {
            cs = textView.getText().toString();
        }

        if (textView instanceof StyledButton)
            ((StyledButton) textView).setPlainText(cs, BufferType.NORMAL);
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "yekan.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }


}
