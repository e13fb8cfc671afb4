package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The spinner of the report page; its rows come from the spinner_item layouts.
 */
public class StyledSpinner extends Spinner {

    public StyledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
