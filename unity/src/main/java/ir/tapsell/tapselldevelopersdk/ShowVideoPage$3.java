package ir.tapsell.tapselldevelopersdk;

import android.view.View;

class ShowVideoPage$3 implements View.OnClickListener {
    final ShowVideoPage page;

    ShowVideoPage$3(ShowVideoPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        try {
            page.videoView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        page.confirmDialog.dismiss();
        // What the activity's own back handling does: leave the page.
        page.finish();
    }
}
