package ir.tapsell.tapselldevelopersdk;

import android.view.View;

import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

class FirstPage$10$4 implements View.OnClickListener {
    final StyledDialog dialog;
    final FirstPage$10 outer;

    FirstPage$10$4(FirstPage$10 o, StyledDialog dialog) {
        outer = o;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
