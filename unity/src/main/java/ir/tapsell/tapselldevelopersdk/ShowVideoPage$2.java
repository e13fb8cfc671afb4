package ir.tapsell.tapselldevelopersdk;

class ShowVideoPage$2 implements Runnable {
    final ShowVideoPage page;

    ShowVideoPage$2(ShowVideoPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        // playback has started, so the video is loaded
        if (page.videoView.isPlaying()) {
            page.isLoaded = true;
        }
        if (!page.videoView.isPlaying() && !page.donutProgress.isPlayRectangle()) {
            page.donutProgress.setPlayRectangle(true);
        } else if (page.donutProgress.isPlayRectangle()) {
            page.donutProgress.setPlayRectangle(false);
        } else if (page.videoView.getDuration() > page.videoView.getCurrentPosition()) {
            page.donutProgress.setProgress(page.videoView.getCurrentPosition() / (page.videoView.getDuration() / 100));
        }
        page.progressHandler.postDelayed(this, 100L);
    }
}
