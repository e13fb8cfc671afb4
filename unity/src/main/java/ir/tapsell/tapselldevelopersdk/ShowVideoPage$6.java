package ir.tapsell.tapselldevelopersdk;

import android.view.View;

import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

/**
 * The sound button: mutes, keeping the volume it had, or brings that volume back.
 */
class ShowVideoPage$6 implements View.OnClickListener {
    final ShowVideoPage page;

    ShowVideoPage$6(ShowVideoPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        try {
            if (page.getCurrentVolume() > 0) {
                SharedPreferenceHelper.getInstance(page).setLastAudioVolume(page.getCurrentVolume());
                page.setSoundVolume(0);
            } else {
                page.setSoundVolume(SharedPreferenceHelper.getInstance(page).getLastAudioVolume());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
