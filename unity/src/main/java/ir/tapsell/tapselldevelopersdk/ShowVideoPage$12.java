package ir.tapsell.tapselldevelopersdk;

class ShowVideoPage$12 implements Runnable {
    final ShowVideoPage page;

    ShowVideoPage$12(ShowVideoPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        // A video that has not started playing by now closes the page.
        if (!page.isLoaded) {
            page.finish();
        }
    }
}
