package ir.tapsell.tapselldevelopersdk;

import android.view.View;

class ShowVideoPage$7 implements View.OnClickListener {
    final ShowVideoPage page;

    ShowVideoPage$7(ShowVideoPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        try {
            page.showVideoLayout();
            page.videoView.start();
            page.startProgressUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
