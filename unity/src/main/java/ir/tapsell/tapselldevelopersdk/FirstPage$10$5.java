package ir.tapsell.tapselldevelopersdk;

import android.content.DialogInterface;

class FirstPage$10$5 implements DialogInterface.OnDismissListener {
    final FirstPage$10 outer;

    FirstPage$10$5(FirstPage$10 o) {
        outer = o;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        outer.firstPage.finish();
    }
}
