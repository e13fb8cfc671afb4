/*
 * Plays a suggestion's video, then offers a follow-up screen and records completion. onCreate
 * parses the suggestion's actionOnClick into videoUrl, imageUrl, webUrl and clickUrl, then binds
 * views and listeners. It also starts a 100 ms progress loop and a 5 s timeout, and starts
 * playback unless the saved state shows the video had finished. The progress loop is the only
 * place that sets isPrepared, and both onVideoFinished and the timeout rely on it to finish the
 * activity when the video never played. completeSuggestion records completion according to the
 * suggestion's completion strategy and may rewrite webUrl. setupExtraLayout then uses webUrl to
 * show either a web view or an image that links out.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShowVideoPage extends Activity {

	VideoView videoView;
	ImageView instantDoneButton;
	SuggestedCallToActionsItem suggestion;
	boolean isVideoPartDone;
	private ImageView soundButton;
	private View gotoUrlLayout;
	private View videoLayout;
	private View extraImageLayout;
	private ImageView imageView;
	private ImageView restartButton;
	private WebView webView;
	private ImageButton closeButton;
	private View playerLayout;
	private View playerBackgroundLayout;
	private ImageView ctaIcon;
	private TextView titleText;
	boolean shouldReportOnClick = false;
	private boolean disableBack = false;

	/**
	 * Back-confirmation dialog built in onBackPressed; onVideoFinished closes it if it is still
	 * showing when the video ends.
	 */
	Dialog dialog;
	DonutProgress progressView;
	Handler progressHandler;
	private Runnable progressRunnable;

	/**
	 * Request code for links opened with startActivityForResult; onActivityResult finishes the
	 * activity when such a link returns.
	 */
	static int activityRequestCode;
    // install url template
    private String urlTemplate = "http://np.com?developerAppId={developerAppId}&callToActionId={callToActionId}&link={link}&suggestionId={suggestionId}";

    Handler timeoutHandler;
    Runnable timeoutRunnable;
    boolean isPrepared = false;

    private String videoUrl;
    private String imageUrl = null;
    /**
     * Length of the bracketed tag, brackets included, that bindSuggestionData strips from the
     * front of the title.
     */
    private int bracketTagLength = 7;
    String webUrl = null;
    /**
     * Optional fourth segment of actionOnClick; when set, tapping the video shows
     * instantDoneButton, whose click opens this URL.
     */
    String clickUrl = null;

    /**
     * Set when a prepared video completes; with the saved state, it decides whether a recreated
     * activity replays the video or shows the follow-up screen.
     */
    private boolean isFinishedBefore = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean("isFinishedBefore", isFinishedBefore);
            outState.putBoolean("isVideoPartDone", isVideoPartDone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("isFinishedBefore")) {
                    isFinishedBefore = savedInstanceState.getBoolean("isFinishedBefore");
                    isVideoPartDone = savedInstanceState.getBoolean("isVideoPartDone");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_video_page);
		suggestion = (SuggestedCallToActionsItem) getIntent()
				.getSerializableExtra("suggestion");
        // Order matters: views are bound before anything touches them, and parseActionOnClick must
        // run before loadVideo and setupExtraLayout, which read the URLs it sets.
        bindViews();
        parseActionOnClick();
        bindSuggestionData();
        loadVideo(videoUrl);
		setupListeners(savedInstanceState);
		setupExtraLayout();
        progressView = findViewById(R.id.donut_progress);
        startProgressUpdates();
        // Five seconds after creation the activity finishes unless the progress loop has seen the
        // video playing.
        scheduleTimeout();
        //starting video
        if (!isFinishedBefore &&
                (savedInstanceState == null || (!savedInstanceState.containsKey("isFinishedBefore")
                        || !savedInstanceState.getBoolean("isFinishedBefore")))) {
            // The bundle is checked as well as the field because onRestoreInstanceState runs after
            // onCreate, so the restored isFinishedBefore is not in the field yet at this point.
            videoView.start();
        }else {
            showGotoUrlLayout();
        }
	}

    private void loadVideo(String url) {
        videoView.setVideoURI(Uri.parse(url));
    }

    private void setupListeners(final Bundle savedInstanceState) {
        //on video completion
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Captures onCreate's bundle so that onVideoFinished can see an isVideoPartDone
                // saved before recreation.
                onVideoFinished(savedInstanceState);
            }
        });

        videoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickUrl != null)
                    instantDoneButton.setVisibility(View.VISIBLE);
            }
        });

        //setting audio
        int audioStatus = SharedPreferenceHelper.getInstance(this).getLastAudioVolume();
        // A stored last volume above zero is applied at start; otherwise the current stream volume
        // and the layout's icon are kept.
        if (audioStatus > 0) {
            setVolume(audioStatus);
        }

        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Mute toggle: at volume 7, a click stores 7 and sets 0, and the next click
                    // restores 7 from storage.
                    if (getVolume() > 0) {
                        SharedPreferenceHelper.getInstance(ShowVideoPage.this).setLastAudioVolume(getVolume());
                        setVolume(0);
                    } else {
                        int volume = SharedPreferenceHelper.getInstance(ShowVideoPage.this).getLastAudioVolume();
                        setVolume(volume);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        //restart
        restartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showVideoLayout();
                    videoView.start();
                    startProgressUpdates();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //instant done
        instantDoneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickUrl == null) return;
                try {
                    videoView.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Proceeds when the video part is not yet done in this instance, or when the
                // restored bundle records it as done; the same test guards completion in
                // onVideoFinished.
                if (!isVideoPartDone || (savedInstanceState != null &&
                        (savedInstanceState.containsKey("isVideoPartDone") && savedInstanceState.getBoolean("isVideoPartDone")))) {
                    completeSuggestion();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                    // When the opened link returns, onActivityResult finishes the activity.
                    startActivityForResult(intent, activityRequestCode);
                }

            }
        });
    }

	private void setVolume(int num) {
		if (num > 0) {
			soundButton.setImageResource(R.drawable.sound_on);
		} else {
			soundButton.setImageResource(R.drawable.sound_off);
		}
		AudioManager mAudioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// Flag 0 changes the music stream volume without showing the system volume UI; the icon
		// above only distinguishes on from off.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, num, 0);
	}

	final int getVolume() {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private void bindViews() {
		gotoUrlLayout = findViewById(R.id.goto_url_layout);
		videoLayout = findViewById(R.id.video_layout);
		soundButton = findViewById(R.id.sound_btn);
		instantDoneButton = findViewById(R.id.instant_done_btn);
		restartButton = findViewById(R.id.restart_video);
		playerLayout = findViewById(R.id.player_layout);
		playerBackgroundLayout = findViewById(R.id.player_background_layout);
		ctaIcon = findViewById(R.id.cta_icon);
		titleText = findViewById(R.id.title);
		videoView = findViewById(R.id.video);
	}

    private void bindSuggestionData() {
        UiProvider.getInstance(this).showLogo(suggestion.getIconUrl(), ctaIcon);
        String title = suggestion.getTitle();
        // Example: for "[Video]Watch now", "[" at 0 and "]" at 6 satisfy 0 == 6 - 7 + 1, so the
        // title becomes "Watch now". The first "[" must sit exactly six characters before the
        // first "]"; otherwise the title is left unchanged.
        if (title.contains("[") && title.contains("]")
                && title.indexOf("[") == title.indexOf("]") - bracketTagLength + 1) {
            title = title.substring(title.indexOf("]") + 1);
        }
        titleText.setText(title);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/BKOODB.TTF");
        titleText.setTypeface(typeFace);
        titleText.setTextSize(20.0F);
    }

	private void showGotoUrlLayout() {
		videoLayout.setVisibility(View.GONE);
		gotoUrlLayout.setVisibility(View.VISIBLE);
	}

	final void showVideoLayout() {
		videoLayout.setVisibility(View.VISIBLE);
		gotoUrlLayout.setVisibility(View.GONE);
	}

	private void setupExtraLayout() {
		extraImageLayout = findViewById(R.id.extra_image_layout);
		webView = findViewById(R.id.web_view);
		// The {{show_web_view}} marker selects the web view and is stripped before loading;
		// without it the image variant is used, and its click reads query parameters from webUrl.
		if (webUrl != null && webUrl.contains("{{show_web_view}}")) {
			webView.setVisibility(View.VISIBLE);
			setupWebView();
			extraImageLayout.setVisibility(View.GONE);
			String preparedUrl = webUrl.replace("{{show_web_view}}", "");
			webView.loadUrl(preparedUrl);
		} else {
			imageView = findViewById(R.id.image);
			closeButton = findViewById(R.id.close);
			UiProvider.getInstance(this).showLogo(imageUrl, imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> parsedInstallUrl = null;
					try {
						// webUrl is expected to carry callToActionId, developerAppId, suggestionId
						// and link as query parameters, as urlTemplate produces; a malformed URL
						// aborts the click.
						parsedInstallUrl = parseQueryParams(new URL(webUrl));
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return;
					}
					sendCallToActionRequest(parsedInstallUrl.get("callToActionId"),
							parsedInstallUrl.get("developerAppId"), parsedInstallUrl.get("suggestionId"));
					// Only for the strategy that sets shouldReportOnClick is the suggestion marked
					// done here, at click time, instead of inside completeSuggestion.
					if (shouldReportOnClick) {
						SharedPreferenceHelper.getInstance(ShowVideoPage.this).addAlwaysOkKid(
								suggestion.getSuggestionId().toString());
					}
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parsedInstallUrl.get("link")));
						startActivityForResult(intent, activityRequestCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Splits the query on "&" and each pair at its first "=", URL-decoding both sides as UTF-8:
	 * "a=1&b=x%20y" gives {a=1, b=x y}. A pair without "=", or a URL with no query, throws inside
	 * the try and the whole result becomes an empty map, so every later lookup returns null.
	 */
	private Map<String, String> parseQueryParams(URL url) {
		try {
			Map<String, String> q_pairs = new LinkedHashMap<String, String>();
			String query = url.getQuery();
			String[] pairs = query.split("&");
			for (String pair : pairs) {
				int idx = pair.indexOf("=");
				q_pairs.put(
						URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
						URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
			}
			return q_pairs;
		}catch (Exception e){
			e.printStackTrace();
			return new LinkedHashMap<String, String>();
		}
	}

	/**
	 * Reports the click and ignores the outcome; both callbacks discard the response.
	 */
	final void sendCallToActionRequest(String callToActionId,
									   String developerAppId, String suggestionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("callToActionId", callToActionId);
		params.put("developerAppId", developerAppId);
		params.put("suggestionId", suggestionId);
		HttpRequestSample<Void, Void> request = new HttpRequestSample<Void, Void>(
				ApiUrls.getCallToActionClickUrl(), params, "POST_BODY", ShowVideoPage.this) {
			@Override
			public Void successfull(String responseStrResult, Void cookie) {
				return null;
			}

			@Override
			public Void failed(int networkStatus, Void cookie) {
				return null;
			}
		};
		HttpConnectionHelper.getInstance().makeHttpConnection(request,
				ShowVideoPage.this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.addJavascriptInterface(new WebViewDefaultInterface(this),
				"JSInterface");
		webView.setWebViewClient(new ActivityWebViewClient(this));
	}

	private void parseActionOnClick() {
		// PlayVideo:::VideoUrl:::#:::ImageUrl:::#:::url:::#:::clickUrl
		String actionOnClick = suggestion.getActionOnClick().replace("PlayVideo:::",
				"");
		// The {{disable_back}} marker may sit anywhere in the string; it is removed before
		// splitting and makes onBackPressed ignore back presses.
		if (actionOnClick.contains("{{disable_back}}")) {
			disableBack = true;
			actionOnClick = actionOnClick.replace("{{disable_back}}", "");
		}
		// Example: "v.mp4:::#:::i.png:::#:::w:::#:::c" gives four segments and sets all four
		// fields. With fewer than three segments only videoUrl is set, and an empty segment
		// becomes null.
		String[] split = actionOnClick.split(":::#:::");
		videoUrl = split[0];
		if (split.length >= 3) {
			imageUrl = split[1].length() == 0 ? null : split[1];
			webUrl = split[2].length() == 0 ? null : split[2];
		}
		if (split.length > 3) {
			clickUrl = split[3].length() == 0 ? null : split[3];
		}
	}

	final void onVideoFinished(Bundle savedInstanceState) {
		// isPrepared is true only if the progress loop saw playback; a completion without it
		// finishes the activity straight away.
		if (this.isPrepared) {
            this.isFinishedBefore = true;
            if (!isVideoPartDone || (savedInstanceState != null &&
                    (savedInstanceState.containsKey("isVideoPartDone") && savedInstanceState.getBoolean("isVideoPartDone")))) {
                // A back-confirmation dialog still open when the video ends is closed before
                // completion is recorded.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                completeSuggestion();
            }
            // Without both an image URL and a web URL there is no follow-up screen, so the
            // activity finishes.
            if (imageUrl != null && webUrl != null) {
                // completeSuggestion may have set webUrl: set the extra layout up for it
                setupExtraLayout();
                showGotoUrlLayout();
            } else {
                finish();
            }
        } else {
            finish();
        }
	}

	private void scheduleTimeout() {
		timeoutRunnable = new Runnable() {

			@Override
			public void run() {
				if (!ShowVideoPage.this.isPrepared) {
					ShowVideoPage.this.finish();
				}
			}
		};
		timeoutHandler = new Handler();
		timeoutHandler.postDelayed(timeoutRunnable, 5000L);
	}

	final void startProgressUpdates() {
		try {
			progressHandler = new Handler();
			progressRunnable = new Runnable() {

				@Override
				public void run() {
					// playback has started, so the video is prepared
					if (videoView.isPlaying()) {
						isPrepared = true;
					}
					// While paused, successive 100 ms ticks alternate the play rectangle on and
					// off. While playing, a tick first clears the rectangle, then sets progress as
					// a percentage. For example, position 15000 of duration 30000 gives 15000 /
					// 300 = 50.
					if (!videoView.isPlaying()
							&& !progressView.isPlayRectangle()) {
						progressView.setPlayRectangle(true);
					} else if (progressView.isPlayRectangle()) {
						progressView.setPlayRectangle(false);
					} else if (videoView.getDuration() > videoView
							.getCurrentPosition()) {
						progressView.setProgress(videoView.getCurrentPosition()
								/ (videoView.getDuration() / 100));
					}
					// The loop reposts itself every 100 ms until onStop removes it.
					progressHandler.postDelayed(progressRunnable, 100L);
				}
			};
			this.progressHandler.postDelayed(progressRunnable, 100L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showPlayerBackground() {
		playerBackgroundLayout.setVisibility(View.VISIBLE);
		playerLayout.setVisibility(View.INVISIBLE);
	}

	final void hidePlayerBackground() {
		playerBackgroundLayout.setVisibility(View.GONE);
		playerLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Links opened here and links opened through the web-view interface's request code both
		// end the activity when they return.
		if (requestCode == activityRequestCode) {
			finish();
		} else if (requestCode == WebViewDefaultInterface.OPEN_LINK_REQUEST_CODE)
			finish();
	}

	@Override
	public void onBackPressed() {
		try {
			// With disableBack set, back presses are ignored entirely.
			if (!disableBack) {
				// While an unfinished video plays, back asks for confirmation: OK pauses and
				// leaves without recording completion, while cancel only closes the dialog, which
				// never paused playback.
				if (videoView.isPlaying() && !isFinishedBefore) {
					dialog = new StyledDialog(
							this, false);
					dialog.setContentView(R.layout.styled_dialog);
					final Button okButton = dialog
							.findViewById(R.id.btn_ok);
					final Button cancelButton = dialog
							.findViewById(R.id.btn_cancel);
					TextView title = dialog
							.findViewById(R.id.txt_title);
					TextView description = dialog
							.findViewById(R.id.txt_reader_description);
					title.setText(R.string.ignore_reward_title);
					description.setText(R.string.ignore_reward_content);
					okButton.setText(R.string.ignore_reward_ok);
					cancelButton.setText(R.string.ignore_reward_cancel);
					okButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
                            try {
                                videoView.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
							dialog.dismiss();
							ShowVideoPage.super.onBackPressed();
						}
					});
					cancelButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					super.onBackPressed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Cancels both pending loops, so neither the timeout nor the progress ticks run
            // against a stopped activity, and pauses playback.
            progressHandler.removeCallbacks(progressRunnable);
            timeoutHandler.removeCallbacks(timeoutRunnable);
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The strategy is either "AskServer" or a key followed by space-separated fields: splited[1]
     * is the link, [2] callToActionId, [3] developerAppId and [4] suggestionId.
     */
    final void completeSuggestion() {
        String strategy = suggestion.getCompletionStrategy();
        // "AskServer" only marks the suggestion done locally, as the first key below does.
        if (!strategy.equals("AskServer")) {
            String[] splited = strategy.split(" ");
            String key = splited[0];
            // This key marks the suggestion done at once; every other key fills urlTemplate with
            // the ids from positions 2 to 4 and so needs at least five fields.
            if (key.equals("VideoPlayedOrInstantLinkClicked")) {
                SharedPreferenceHelper.getInstance(this).addAlwaysOkKid(
                        suggestion.getSuggestionId().toString());
            } else {
                webUrl = new String(urlTemplate);
                webUrl = webUrl.replace("{developerAppId}", splited[3]);
                webUrl = webUrl.replace("{developerAppId}", splited[3]);
                webUrl = webUrl.replace("{callToActionId}", splited[2]);
                webUrl = webUrl.replace("{suggestionId}", splited[4]);
                // This key discards the template and shows splited[1] in the web view by adding
                // the {{show_web_view}} marker.
                if (key.equals("Instagram-Follow:::")) {
                    webUrl = splited[1] + "{{show_web_view}}";
                } else if (key.equals("Telegram-Follow:::")) {
                    // This key puts the link into the template and defers marking the suggestion
                    // done until the image is clicked.
                    webUrl = webUrl.replace("{link}", splited[1]);
                    shouldReportOnClick = true;
                } else if (key.equals("CheckPackageExists:::")) {
                    // Here splited[1] holds "link:::package"; the package name is stored against
                    // the suggestion id, and the link goes into the template.
                    String[] checkPackSplit = splited[1].split(":::");
                    String link = checkPackSplit[0];
                    String packageName = checkPackSplit[1];
                    SharedPreferenceHelper.getInstance(this).addCheckPack(
                            suggestion.getSuggestionId().toString(), packageName);
                    webUrl = webUrl.replace("{link}", link);
                }
            }
        } else
            SharedPreferenceHelper.getInstance(this).addAlwaysOkKid(
                    suggestion.getSuggestionId().toString());
        // Set for every strategy; the guards in onVideoFinished and the instant-done click read
        // it, and it is saved across recreation.
        isVideoPartDone = true;
    }
}
