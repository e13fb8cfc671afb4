package ir.tapsell.tapselldevelopersdk;

import android.media.MediaPlayer;
import android.os.Bundle;

class ShowVideoPage$1 implements MediaPlayer.OnCompletionListener {
    final ShowVideoPage page;
    final Bundle savedInstanceState;

    ShowVideoPage$1(ShowVideoPage page, Bundle savedInstanceState) {
        this.page = page;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        page.onPlaybackComplete(savedInstanceState);
    }
}
