package ir.tapsell.tapselldevelopersdk;

import android.widget.Toast;

class FirstPage$10$1 implements Runnable {
    final int code;
    final FirstPage$10 outer;

    FirstPage$10$1(FirstPage$10 o, int i) {
        outer = o;
        code = i;
    }

    @Override
    public void run() {
        Toast.makeText(outer.context, "getUserInfo: " + code, Toast.LENGTH_LONG).show();
    }
}
