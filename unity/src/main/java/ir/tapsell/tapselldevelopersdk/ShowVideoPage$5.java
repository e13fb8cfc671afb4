package ir.tapsell.tapselldevelopersdk;

import android.view.View;

class ShowVideoPage$5 implements View.OnClickListener {
    final ShowVideoPage page;

    ShowVideoPage$5(ShowVideoPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.extraLink != null) {
            page.instantDoneButton.setVisibility(View.VISIBLE);
        }
    }
}
