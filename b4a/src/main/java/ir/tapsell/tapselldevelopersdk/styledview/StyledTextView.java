/*
 * Text view that restyles itself with the yekan.ttf asset font at 15 sp every time its text is
 * set. The overridden setText stores the text, then fontAndReshape converts it to a plain String
 * and writes it back through setPlainText, whose direct call to the parent setter keeps the
 * override from running again.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.util.TypedValue;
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
        fontAndReshape(this);
    }

    public void setPlainText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Works on any TextView, but only a StyledTextView gets its text rewritten, losing any spans
     * in the String conversion; font and size are applied to every view passed in.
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

        if (textView instanceof StyledTextView)
            ((StyledTextView) textView).setPlainText(cs, BufferType.NORMAL);
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "yekan.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }
}
