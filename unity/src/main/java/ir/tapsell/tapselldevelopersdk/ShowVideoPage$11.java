package ir.tapsell.tapselldevelopersdk;

import android.view.View;

class ShowVideoPage$11 implements View.OnClickListener {
    final ShowVideoPage page;

    ShowVideoPage$11(ShowVideoPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.finish();
    }
}
