/*
 * Plays one suggestion's video and then shows a follow-up view, either an image or a web view,
 * that leads to the suggestion's link. The suggestion comes in the intent. onCreate splits its
 * click action into videoUrl, imageUrl, extraUrl and extraLink, binds the views and starts
 * playback. It also schedules two main-thread tasks: a progress tick every 100 ms, and a one-off
 * check after 5 s that closes the page if playback never began. When the video ends, or the
 * instant-done button is used, completeSuggestion records the suggestion by its completion
 * strategy and may rewrite extraUrl. A click on the extra image then reads ids and a link from
 * extraUrl. finishedBefore and videoPartDone survive recreation, and the static nested listeners
 * reach into the page's package-private fields.
 */
package ir.tapsell.tapselldevelopersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.styledview.DonutProgress;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.ui.utility.ActivityWebViewClient;
import ir.tapsell.tapselldevelopersdk.ui.utility.WebViewDefaultInterface;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShowVideoPage extends Activity {

    /**
     * Static, so one value is shared by every page instance. Both startActivityForResult calls use
     * it, and onActivityResult closes the page when a result with this code returns.
     */
    static int pendingRequestCode;
    /**
     * Read from the intent extra "suggestion" in onCreate. The header, parseActionOnClick and
     * completeSuggestion dereference it without a null check.
     */
    SuggestedCallToActionsItem suggestion;
    VideoView videoView;
    Handler progressHandler;
    Handler autoCloseHandler;
    /**
     * Becomes true the first time ProgressUpdater sees the player playing and is never reset.
     * AutoCloseCheck and onPlaybackComplete close the page while it is still false.
     */
    boolean isLoaded = false;
    ImageView instantDoneButton;
    DonutProgress donutProgress;
    Runnable autoCloseRunnable;
    /**
     * Set at the end of completeSuggestion and saved in the instance state. While it is true, the
     * playback-complete and instant-done paths skip completeSuggestion, unless the bundle the page
     * was created with also recorded it as true.
     */
    boolean videoPartDone;
    /**
     * Set by one branch of completeSuggestion. When true, ExtraImageClickListener marks the
     * suggestion done through addAlwaysOkKid as the extra image is clicked.
     */
    boolean isTelegramFollow = false;
    /**
     * Built fresh on each back press during unfinished playback. Its two buttons dismiss it, and
     * onPlaybackComplete dismisses it if the video ends while it is showing.
     */
    Dialog confirmDialog;
    private ImageView ctaIcon;
    private ImageView ctaImage;
    private TextView titleView;
    private ImageButton closeButton;
    private ImageView soundButton;
    private ImageView restartButton;
    private View gotoUrlLayout;
    private View videoLayout;
    /**
     * First part of the click action, handed to the player by loadVideo.
     */
    private String videoUrl;
    private View extraImageLayout;
    private View playerLayout;
    private View playerBackgroundLayout;
    private WebView webView;
    /**
     * Second part of the click action, null when empty or absent. The follow-up layout after
     * playback needs both this and extraUrl to be non-null.
     */
    private String imageUrl = null;
    /**
     * Third part of the click action, null when empty or absent. completeSuggestion may replace
     * it, and the marker {{show_web_view}} inside it makes setupExtraImage use the web view
     * instead of the image.
     */
    String extraUrl = null;
    /**
     * Fourth part of the click action. While it is null, a tap on the video does not reveal the
     * instant-done button and the button's click does nothing.
     */
    String extraLink = null;
    /**
     * True once a loaded video has played to the end. It is saved across recreation, so a
     * recreated page shows the follow-up layout instead of replaying, and back presses no longer
     * ask for confirmation.
     */
    private boolean finishedBefore = false;
    /**
     * Set when the click action carries {{disable_back}}. onBackPressed then ignores the back key
     * entirely, dialog included.
     */
    private boolean backDisabled = false;
    /**
     * completeSuggestion fills these placeholders from the completion strategy, and
     * ExtraImageClickListener reads them back by name through parseQuery, so the names must match
     * on both sides.
     */
    private String urlTemplate = "http://np.com?developerAppId={developerAppId}&callToActionId={callToActionId}&link={link}&suggestionId={suggestionId}";
    private Runnable progressRunnable;
    /**
     * Tag length counting both brackets. setupHeader strips the tag when the first "]" is
     * bracketOffset - 1 characters after the first "[".
     */
    private int bracketOffset = 7;
    private int noValue = -1;

    /**
     * Saves both progress flags under keys that onRestoreInstanceState, onCreate and the listeners
     * holding the creation bundle read back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean("isFinishedBefore", finishedBefore);
            outState.putBoolean("isVideoPartDone", videoPartDone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onStart, so onCreate has already chosen between playing and showing the follow-up
     * layout by the time the fields are restored. That choice reads the bundle itself.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Keyed on isFinishedBefore alone, since onSaveInstanceState always writes both flags
            // together.
            if (savedInstanceState != null && savedInstanceState.containsKey("isFinishedBefore")) {
                finishedBefore = savedInstanceState.getBoolean("isFinishedBefore");
                videoPartDone = savedInstanceState.getBoolean("isVideoPartDone");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and ids are looked up by name at run time through ResourceUtils, so renaming a
        // resource breaks the lookup with no compile error.
        setContentView(ResourceUtils.getResourceId(this, "layout", "show_video_page"));
        suggestion = (SuggestedCallToActionsItem) getIntent().getSerializableExtra("suggestion");
        bindViews();
        // Fills videoUrl, imageUrl, extraUrl, extraLink and backDisabled, so it must run before
        // loadVideo and setupExtraImage, which read them.
        parseActionOnClick();
        setupHeader();
        // Only sets the source. Playback starts at the end of onCreate, or not at all when the
        // follow-up layout is shown.
        loadVideo(videoUrl);
        // Needs the views from bindViews. The bundle goes to the completion and instant-done
        // listeners, which test it later.
        setupListeners(savedInstanceState);
        // Must follow parseActionOnClick, since it branches on extraUrl and loads imageUrl.
        setupExtraImage();
        // Found before the progress updater starts, since every tick dereferences it.
        donutProgress = findViewById(ResourceUtils.getResourceId(this, "id", "donut_progress"));
        startProgressUpdates();
        // Started in both branches below. It closes the page unless isLoaded has become true
        // within 5 s.
        startAutoClose();
        // On a new instance finishedBefore is still false here, because onRestoreInstanceState
        // runs later. The bundle is therefore checked directly, so a recreated page that had
        // already finished goes straight to the follow-up layout.
        if (finishedBefore || savedInstanceState != null && savedInstanceState.containsKey("isFinishedBefore") && savedInstanceState.getBoolean("isFinishedBefore")) {
            showGotoUrlLayout();
        } else {
            videoView.start();
        }
    }

    private void loadVideo(String url) {
        videoView.setVideoURI(Uri.parse(url));
    }

    private void setupListeners(Bundle savedInstanceState) {
        videoView.setOnCompletionListener(new PlaybackCompleteListener(this, savedInstanceState));
        videoLayout.setOnClickListener(new ShowInstantDoneListener(this));
        // A saved level above 0 is applied to the music stream at start, which also sets the
        // matching icon. A level of 0 or less leaves the system volume and the layout's icon
        // unchanged.
        int volume = SharedPreferenceHelper.getInstance(this).getLastAudioVolume();
        if (volume > 0) {
            setSoundVolume(volume);
        }
        soundButton.setOnClickListener(new SoundToggleListener(this));
        restartButton.setOnClickListener(new RestartListener(this));
        instantDoneButton.setOnClickListener(new InstantDoneListener(this, savedInstanceState));
    }

    /**
     * Sets the device's music stream, not only this player, so the level stays changed after the
     * page closes. Flags 0 shows no system volume UI. The icon follows the value: above 0 it is
     * sound_on, otherwise sound_off.
     */
    void setSoundVolume(int volume) {
        if (volume > 0) {
            soundButton.setImageResource(ResourceUtils.getResourceId(this, "drawable", "sound_on"));
        } else {
            soundButton.setImageResource(ResourceUtils.getResourceId(this, "drawable", "sound_off"));
        }
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Current music stream level. SoundToggleListener compares it with 0 to choose between muting
     * and restoring.
     */
    final int getCurrentVolume() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The extra image, close button and web view are not bound here. setupExtraImage binds them
     * and may run a second time after playback.
     */
    private void bindViews() {
        gotoUrlLayout = findViewById(ResourceUtils.getResourceId(this, "id", "goto_url_layout"));
        videoLayout = findViewById(ResourceUtils.getResourceId(this, "id", "video_layout"));
        soundButton = findViewById(ResourceUtils.getResourceId(this, "id", "sound_btn"));
        instantDoneButton = findViewById(ResourceUtils.getResourceId(this, "id", "instant_done_btn"));
        restartButton = findViewById(ResourceUtils.getResourceId(this, "id", "restart_video"));
        playerLayout = findViewById(ResourceUtils.getResourceId(this, "id", "player_layout"));
        playerBackgroundLayout = findViewById(ResourceUtils.getResourceId(this, "id", "player_background_layout"));
        ctaIcon = findViewById(ResourceUtils.getResourceId(this, "id", "cta_icon"));
        titleView = findViewById(ResourceUtils.getResourceId(this, "id", "title"));
        videoView = findViewById(ResourceUtils.getResourceId(this, "id", "video"));
    }

    private void setupHeader() {
        UiProvider.getInstance(this).showLogo(suggestion.getIconUrl(), ctaIcon);
        String title = suggestion.getTitle();
        // Strip a leading bracketed tag of fixed length from the title
        if (title.contains("[") && title.contains("]")) {
            // Example: "[abcde]Prize" has "[" at 0 and "]" at 6, and 6 - 7 + 1 = 0 matches, so the
            // title becomes "Prize". Any text before the tag is dropped as well, because
            // everything up to the first "]" goes.
            if (title.indexOf("[") == title.indexOf("]") - bracketOffset + 1) {
                title = title.substring(title.indexOf("]") + 1);
            }
        }
        titleView.setText(title);
        // The typeface is loaded from the app's assets on every call.
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BKOODB.TTF"));
        titleView.setTextSize(20);
    }

    /**
     * GONE removes the hidden layout from measurement, so the visible one takes the whole area.
     * showVideoLayout swaps the two back.
     */
    private void showGotoUrlLayout() {
        videoLayout.setVisibility(View.GONE);
        gotoUrlLayout.setVisibility(View.VISIBLE);
    }

    final void showVideoLayout() {
        videoLayout.setVisibility(View.VISIBLE);
        gotoUrlLayout.setVisibility(View.GONE);
    }

    /**
     * Called from onCreate and again after playback, when completeSuggestion may have changed
     * extraUrl. Each call finds the views again and chooses between the web view and the image.
     */
    private void setupExtraImage() {
        extraImageLayout = findViewById(ResourceUtils.getResourceId(this, "id", "extra_image_layout"));
        webView = findViewById(ResourceUtils.getResourceId(this, "id", "web_view"));
        // A null extraUrl, or one without the marker, falls through to the image branch.
        if (extraUrl != null && extraUrl.contains("{{show_web_view}}")) {
            webView.setVisibility(View.VISIBLE);
            setupWebView();
            extraImageLayout.setVisibility(View.GONE);
            // The marker is removed, so only the rest is loaded as the page address. For example,
            // "page{{show_web_view}}" loads "page".
            String url = extraUrl.replace("{{show_web_view}}", "");
            webView.loadUrl(url);

        } else {
            // showLogo loads imageUrl into the image view. The click listener uses whatever
            // extraUrl holds at click time, not at setup.
            ctaImage = findViewById(ResourceUtils.getResourceId(this, "id", "image"));
            closeButton = findViewById(ResourceUtils.getResourceId(this, "id", "close"));
            UiProvider.getInstance(this).showLogo(imageUrl, ctaImage);
            ctaImage.setOnClickListener(new ExtraImageClickListener(this));
            closeButton.setOnClickListener(new CloseListener(this));
        }
    }

    /**
     * Splits the query on "&" and each pair at its first "=", URL-decoding both halves as UTF-8.
     * For example, "a=1&b=x%20y" gives {a=1, b=x y} in that order.
     */
    Map<String, String> parseQuery(URL url) {
        try {
            Map<String, String> queryPairs = new LinkedHashMap<String, String>();
            String query = url.getQuery();
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                // A value may itself contain "=". A later duplicate key overwrites the earlier
                // value but keeps the first key's position in the LinkedHashMap.
                queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
            return queryPairs;
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkedHashMap<String, String>();
        }
    }

    /**
     * Sends a click report with three ids and ignores the outcome, since ClickReportRequest
     * ignores both outcomes. Missing ids arrive here as null and go into the map as null values.
     */
    final void postCallToAction(String callToActionId, String developerAppId, String suggestionId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("callToActionId", callToActionId);
        paramsMap.put("developerAppId", developerAppId);
        paramsMap.put("suggestionId", suggestionId);
        ClickReportRequest request = new ClickReportRequest(this, ApiUrls.getCallToActionClickUrl(), paramsMap, "POST_BODY", this);
        HttpConnectionHelper.getInstance().makeHttpConnection(request, this);
    }

    /**
     * Enables JavaScript and exposes WebViewDefaultInterface to page scripts under the name
     * JSInterface. Navigation is handled by ActivityWebViewClient.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.addJavascriptInterface(new WebViewDefaultInterface(this), "JSInterface");
        webView.setWebViewClient(new ActivityWebViewClient(this));
    }

    private void parseActionOnClick() {
        String actionOnClick = suggestion.getActionOnClick();
        // The prefix is removed wherever it appears, not only at the start.
        actionOnClick = actionOnClick.replace("PlayVideo:::", "");
        // The marker is removed before splitting, so it may sit in any part.
        if (actionOnClick.contains("{{disable_back}}")) {
            backDisabled = true;
            actionOnClick = actionOnClick.replace("{{disable_back}}", "");
        }
        // Example: "clip:::#:::pic:::#:::page:::#:::target" gives videoUrl clip, imageUrl pic,
        // extraUrl page and extraLink target. An empty middle part becomes null.
        String[] actions = actionOnClick.split(":::#:::");
        videoUrl = actions[0];
        // String.split drops trailing empty parts, so an empty last part shortens the array. With
        // fewer than three parts, imageUrl and extraUrl keep their initial null, and with three or
        // fewer, extraLink stays null.
        if (actions.length >= 3) {
            if (actions[1].length() != 0) {
                imageUrl = actions[1];
            } else {
                imageUrl = null;
            }
            if (actions[2].length() != 0) {
                extraUrl = actions[2];
            } else {
                extraUrl = null;
            }
        }
        if (actions.length > 3) {
            if (actions[3].length() != 0) {
                extraLink = actions[3];
            } else {
                extraLink = null;
            }
        }
    }

    /**
     * Reached from PlaybackCompleteListener with the bundle from onCreate. A video that never
     * reported playing closes the page. Otherwise the completion step runs unless it already ran
     * on this instance, and it still runs when the creation bundle recorded isVideoPartDone as
     * true.
     */
    final void onPlaybackComplete(Bundle savedInstanceState) {
        if (isLoaded) {
            finishedBefore = true;
            // Example: on a new page the first completion runs completeSuggestion, and a second
            // completion after a restart skips it. A page recreated with isVideoPartDone true runs
            // it on every completion.
            if (!videoPartDone || (savedInstanceState != null && savedInstanceState.containsKey("isVideoPartDone") && savedInstanceState.getBoolean("isVideoPartDone"))) {
                // The leave dialog is closed first so it does not stay over the follow-up layout
                // or a finished page.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    try {
                        confirmDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                completeSuggestion();
            }
            // The follow-up layout needs both the image and the extra URL. If either is missing,
            // the page just closes.
            if (imageUrl != null && extraUrl != null) {
                // completeSuggestion may have set extraUrl: set the extra image up for it
                setupExtraImage();
                showGotoUrlLayout();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Posted once on the main thread's handler. onStop removes it, so a page stopped within the
     * first 5 s is not closed by it.
     */
    private void startAutoClose() {
        autoCloseRunnable = new AutoCloseCheck(this);
        autoCloseHandler = new Handler();
        autoCloseHandler.postDelayed(autoCloseRunnable, 5000);
    }

    /**
     * Each call creates a new Handler and ProgressUpdater and stores them in the fields that
     * onStop uses to remove the callback. The first tick comes after 100 ms.
     */
    final void startProgressUpdates() {
        try {
            progressHandler = new Handler();
            progressRunnable = new ProgressUpdater(this);
            progressHandler.postDelayed(progressRunnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE keeps the player's space in the layout. showPlayerLayout hides the background with
     * GONE instead.
     */
    final void showBackgroundLayout() {
        playerBackgroundLayout.setVisibility(View.VISIBLE);
        playerLayout.setVisibility(View.INVISIBLE);
    }

    final void showPlayerLayout() {
        playerBackgroundLayout.setVisibility(View.GONE);
        playerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Any result for a link opened by this page or by the web view's interface closes the page,
     * whatever its resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pendingRequestCode) {
            finish();
        } else if (requestCode == WebViewDefaultInterface.OPEN_LINK_REQUEST_CODE) {
            finish();
        }
    }

    /**
     * Three outcomes: nothing when back is disabled, a leave confirmation while an unfinished
     * video is playing, and in every other case, including a paused video, the normal back
     * handling that finishes the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (backDisabled) {
                return;
            }
            if (videoView.isPlaying() && !finishedBefore) {
                confirmDialog = new StyledDialog(this, false);
                // Texts and buttons come from the styled_dialog layout and from string resources
                // looked up by name.
                confirmDialog.setContentView(ResourceUtils.getResourceId(this, "layout", "styled_dialog"));
                Button ok = confirmDialog.findViewById(ResourceUtils.getResourceId(this, "id", "btn_ok"));
                Button cancel = confirmDialog.findViewById(ResourceUtils.getResourceId(this, "id", "btn_cancel"));
                TextView title = confirmDialog.findViewById(ResourceUtils.getResourceId(this, "id", "txt_title"));
                TextView desc = confirmDialog.findViewById(ResourceUtils.getResourceId(this, "id", "txt_reader_description"));
                title.setText(ResourceUtils.getResourceId(this, "string", "ignore_reward_title"));
                desc.setText(ResourceUtils.getResourceId(this, "string", "ignore_reward_content"));
                ok.setText(ResourceUtils.getResourceId(this, "string", "ignore_reward_ok"));
                cancel.setText(ResourceUtils.getResourceId(this, "string", "ignore_reward_cancel"));
                ok.setOnClickListener(new LeaveConfirmedListener(this));
                cancel.setOnClickListener(new KeepWatchingListener(this));
                confirmDialog.show();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes both pending handler tasks and pauses playback. The try keeps an error here from
     * escaping the lifecycle callback.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            progressHandler.removeCallbacks(progressRunnable);
            autoCloseHandler.removeCallbacks(autoCloseRunnable);
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Marks the suggestion done locally or builds the follow-up url for the completion strategy
    final void completeSuggestion() {
        // The strategy is one string of space-separated tokens: the method, then split[1] holding
        // the link or payload, split[2] callToActionId, split[3] developerAppId and split[4]
        // suggestionId. "AskServer" is the one value that is not split.
        String completionStrategy = suggestion.getCompletionStrategy();
        if (!completionStrategy.equals("AskServer")) {
            String[] split = completionStrategy.split(" ");
            String completionMethod = split[0];
            if (completionMethod.equals("VideoPlayedOrInstantLinkClicked")) {
                // This method, like "AskServer", only records the suggestion id as done and leaves
                // extraUrl as the click action set it.
                SharedPreferenceHelper.getInstance(this).addAlwaysOkKid(suggestion.getSuggestionId().toString());
            } else {
                // Every other method needs at least five tokens, or the indexing throws. Values go
                // into the query without URL encoding, and an unknown method leaves {link}
                // unreplaced.
                extraUrl = new String(urlTemplate);
                extraUrl = extraUrl.replace("{developerAppId}", split[3]);
                extraUrl = extraUrl.replace("{developerAppId}", split[3]);
                extraUrl = extraUrl.replace("{callToActionId}", split[2]);
                extraUrl = extraUrl.replace("{suggestionId}", split[4]);
                if (completionMethod.equals("Instagram-Follow:::")) {
                    // This branch drops the filled template and uses the link itself with the web
                    // view marker, so setupExtraImage shows it in the web view.
                    extraUrl = split[1] + "{{show_web_view}}";
                } else if (completionMethod.equals("Telegram-Follow:::")) {
                    extraUrl = extraUrl.replace("{link}", split[1]);
                    isTelegramFollow = true;
                } else if (completionMethod.equals("CheckPackageExists:::")) {
                    // Example: the tokens "CheckPackageExists:::", "L:::pkg", "C", "D" and "S"
                    // record pkg against the suggestion. They give a query of developerAppId=D,
                    // callToActionId=C, link=L and suggestionId=S.
                    String[] s = split[1].split(":::");
                    String link = s[0];
                    String packageName = s[1];
                    SharedPreferenceHelper.getInstance(this).addCheckPack(suggestion.getSuggestionId().toString(), packageName);
                    extraUrl = extraUrl.replace("{link}", link);
                }
            }
        } else {
            SharedPreferenceHelper.getInstance(this).addAlwaysOkKid(suggestion.getSuggestionId().toString());
        }
        // Set last, so it stays false when anything above throws.
        videoPartDone = true;
    }

    /**
     * Passes on the creation bundle, so onPlaybackComplete can see the flag the page was recreated
     * with.
     */
    private static class PlaybackCompleteListener implements MediaPlayer.OnCompletionListener {
        final ShowVideoPage page;
        final Bundle savedInstanceState;

        PlaybackCompleteListener(ShowVideoPage page, Bundle savedInstanceState) {
            this.page = page;
            this.savedInstanceState = savedInstanceState;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            page.onPlaybackComplete(savedInstanceState);
        }
    }

    private static class ProgressUpdater implements Runnable {
        final ShowVideoPage page;

        ProgressUpdater(ShowVideoPage page) {
            this.page = page;
        }

        @Override
        public void run() {
            // playback has started, so the video is loaded
            if (page.videoView.isPlaying()) {
                page.isLoaded = true;
            }
            // Each tick handles one case. A stopped player shows the play rectangle, a shown
            // rectangle is hidden, and only otherwise is progress updated. So while paused the
            // rectangle turns on and off every 100 ms, and after resuming the progress waits one
            // tick.
            if (!page.videoView.isPlaying() && !page.donutProgress.isPlayRectangle()) {
                page.donutProgress.setPlayRectangle(true);
            } else if (page.donutProgress.isPlayRectangle()) {
                page.donutProgress.setPlayRectangle(false);
            } else if (page.videoView.getDuration() > page.videoView.getCurrentPosition()) {
                // Percent by integer division: 15000 ms into a 60000 ms video gives 15000 / 600 =
                // 25.
                page.donutProgress.setProgress(page.videoView.getCurrentPosition() / (page.videoView.getDuration() / 100));
            }
            // Reposts itself through the page's current handler every 100 ms until onStop removes
            // it.
            page.progressHandler.postDelayed(this, 100L);
        }
    }

    private static class LeaveConfirmedListener implements View.OnClickListener {
        final ShowVideoPage page;

        LeaveConfirmedListener(ShowVideoPage page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            try {
                // The pause is guarded, so a player error still lets the dialog close and the page
                // finish.
                page.videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            page.confirmDialog.dismiss();
            // What the activity's own back handling does: leave the page.
            page.finish();
        }
    }

    private static class KeepWatchingListener implements View.OnClickListener {
        final ShowVideoPage page;

        KeepWatchingListener(ShowVideoPage page) {
            this.page = page;
        }

        /**
         * Only closes the dialog. The back press never paused the player, so playback just
         * continues.
         */
        @Override
        public void onClick(View v) {
            page.confirmDialog.dismiss();
        }
    }

    private static class ShowInstantDoneListener implements View.OnClickListener {
        final ShowVideoPage page;

        ShowInstantDoneListener(ShowVideoPage page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // A tap on the video reveals the instant-done button only when there is a link to
            // open. Nothing here hides it again.
            if (page.extraLink != null) {
                page.instantDoneButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The sound button: mutes, keeping the volume it had, or brings that volume back.
     */
    private static class SoundToggleListener implements View.OnClickListener {
        final ShowVideoPage page;

        SoundToggleListener(ShowVideoPage page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            try {
                // Example: at level 7, a tap stores 7 and mutes, and the next tap reads 0 and
                // restores 7. A stored 0 leaves the sound off.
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

    private static class RestartListener implements View.OnClickListener {
        final ShowVideoPage page;

        RestartListener(ShowVideoPage page) {
            this.page = page;
        }

        /**
         * Brings back the video layout, then starts the player and a new progress updater. This
         * also works from the follow-up layout.
         */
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

    /**
     * Report request with no result handling: both callbacks return null and nothing else reacts.
     */
    private static class ClickReportRequest extends HttpRequestSample<Void, Void> {
        final ShowVideoPage page;

        ClickReportRequest(ShowVideoPage page, String url, Map<String, String> params, String method, Context context) {
            super(url, params, method, context);
            this.page = page;
        }

        @Override
        public Void successfull(String result, Void cookie) {
            return null;
        }

        @Override
        public Void failed(int code, Void cookie) {
            return null;
        }
    }

    private static class InstantDoneListener implements View.OnClickListener {
        final ShowVideoPage page;
        final Bundle savedInstanceState;

        InstantDoneListener(ShowVideoPage page, Bundle savedInstanceState) {
            this.page = page;
            this.savedInstanceState = savedInstanceState;
        }

        @Override
        public void onClick(View v) {
            // Without a link the click does nothing, not even pause.
            if (page.extraLink == null) return;
            try {
                page.videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same gate as onPlaybackComplete. The suggestion is completed before its link opens,
            // and the returning result closes the page through onActivityResult. When the gate
            // fails, the video stays paused and nothing opens.
            if (!page.videoPartDone || (savedInstanceState != null && savedInstanceState.containsKey("isVideoPartDone") && savedInstanceState.getBoolean("isVideoPartDone"))) {
                page.completeSuggestion();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page.extraLink));
                page.startActivityForResult(intent, ShowVideoPage.pendingRequestCode);
            }
        }
    }

    /**
     * The extra image: reports the click with the ids in extraUrl's query, then opens its link.
     */
    private static class ExtraImageClickListener implements View.OnClickListener {
        final ShowVideoPage page;

        ExtraImageClickListener(ShowVideoPage page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            Map<String, String> installUrl = null;
            try {
                // new URL throws MalformedURLException for a null or protocol-less extraUrl, and
                // the click then does nothing.
                installUrl = page.parseQuery(new URL(page.extraUrl));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            // Ids absent from the query are sent as null.
            page.postCallToAction(installUrl.get("callToActionId"), installUrl.get("developerAppId"), installUrl.get("suggestionId"));
            if (page.isTelegramFollow) {
                SharedPreferenceHelper.getInstance(page).addAlwaysOkKid(page.suggestion.getSuggestionId().toString());
            }
            try {
                // The link comes back already decoded from the query. If no activity can open it,
                // the error is printed and the page stays.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(installUrl.get("link")));
                page.startActivityForResult(intent, ShowVideoPage.pendingRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class CloseListener implements View.OnClickListener {
        final ShowVideoPage page;

        CloseListener(ShowVideoPage page) {
            this.page = page;
        }

        /**
         * Closes the page from the follow-up layout without reporting a click.
         */
        @Override
        public void onClick(View v) {
            page.finish();
        }
    }

    /**
     * Posted once by startAutoClose, and it does not repost itself.
     */
    private static class AutoCloseCheck implements Runnable {
        final ShowVideoPage page;

        AutoCloseCheck(ShowVideoPage page) {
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
}
