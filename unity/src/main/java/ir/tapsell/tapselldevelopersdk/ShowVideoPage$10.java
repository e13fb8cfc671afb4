package ir.tapsell.tapselldevelopersdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * The extra image: reports the click with the ids in extraUrl's query, then opens its link.
 */
class ShowVideoPage$10 implements View.OnClickListener {
    final ShowVideoPage page;

    ShowVideoPage$10(ShowVideoPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> installUrl = null;
        try {
            installUrl = page.parseQuery(new URL(page.extraUrl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        page.postCallToAction(installUrl.get("callToActionId"), installUrl.get("developerAppId"), installUrl.get("suggestionId"));
        if (page.isTelegramFollow) {
            SharedPreferenceHelper.getInstance(page).addAlwaysOkKid(page.suggestion.getSuggestionId().toString());
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(installUrl.get("link")));
            page.startActivityForResult(intent, ShowVideoPage.pendingRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
