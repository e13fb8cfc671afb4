package ir.tapsell.tapselldevelopersdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

class ShowVideoPage$9 implements View.OnClickListener {
    final ShowVideoPage page;
    final Bundle savedInstanceState;

    ShowVideoPage$9(ShowVideoPage page, Bundle savedInstanceState) {
        this.page = page;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void onClick(View v) {
        if (page.extraLink == null) return;
        try {
            page.videoView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!page.videoPartDone || (savedInstanceState != null && savedInstanceState.containsKey("isVideoPartDone") && savedInstanceState.getBoolean("isVideoPartDone"))) {
            page.completeSuggestion();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page.extraLink));
            page.startActivityForResult(intent, ShowVideoPage.pendingRequestCode);
        }
    }
}
