package ir.tapsell.tapselldevelopersdk;

import android.view.View;

class ShowVideoPage$4 implements View.OnClickListener {
    final ShowVideoPage page;

    ShowVideoPage$4(ShowVideoPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.confirmDialog.dismiss();
    }
}
