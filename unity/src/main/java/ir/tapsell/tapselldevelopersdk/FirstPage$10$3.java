package ir.tapsell.tapselldevelopersdk;

import android.widget.ImageButton;

import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

class FirstPage$10$3 implements Runnable {
    final ImageButton button;
    final FirstPage$10 outer;

    FirstPage$10$3(FirstPage$10 o, ImageButton button) {
        outer = o;
        this.button = button;
    }

    @Override
    public void run() {
        button.setImageResource(ResourceUtils.getResourceId(outer.firstPage, "drawable", "tapsell_coin"));
    }
}
