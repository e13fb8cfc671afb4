package ir.tapsell.tapselldevelopersdk.styledview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without a title bar; its content comes from one of the styled dialog layouts.
 */
public class StyledDialog extends Dialog {

    public StyledDialog(Context context) {
        this(context, true);
    }

    public StyledDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
    }
}
