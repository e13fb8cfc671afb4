/*
 * Runs the main screen: a two-tab pager of suggestions and products, toolbar buttons for support
 * messages, history, coin balance and award codes, and a step-by-step showcase tutorial. On each
 * resume refreshIfNeeded may call loadSuggestions, which posts the stored done suggestions. Its
 * callbacks publish suggestionsResponse, sync the coin balance in SharedPreferenceHelper, and then
 * either rebuild the tabs or warn that the current product was withdrawn. The refreshOnResume
 * flag, the pages list and the tutorialView/tutorialStep pair are shared across these paths.
 * initTabs in onCreate must run first, because rebuildTabs, showTutorial and onClick use
 * viewPager, tabStrip and pages.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import ir.tapsell.tapselldevelopersdk.developer.models.AwardCodeVerificationResponse;
import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsDoingAndDoneResponse;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.developer.showcaseview.ShowcaseView;
import ir.tapsell.tapselldevelopersdk.developer.showcaseview.ShowcaseViewBuilder;
import ir.tapsell.tapselldevelopersdk.developer.showcaseview.ViewTarget;
import ir.tapsell.tapselldevelopersdk.fragments.ProductsFragment;
import ir.tapsell.tapselldevelopersdk.fragments.SuggestionsFragment;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.SdkEventLogger;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;
import ir.tapsell.tapselldevelopersdk.ui.tab.PagerSlidingTabStrip;
import ir.tapsell.tapselldevelopersdk.utils.DisplayUtils;
import ir.tapsell.tapselldevelopersdk.utils.GetMessagesThread;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;
import ir.tapsell.tapselldevelopersdk.utils.paralleljobs.ParallelJobStarter;
import ir.tapsell.tapselldevelopersdk.utils.report.UserExtraInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstPage extends TapsellDefaultPage implements View.OnClickListener{
	/**
	 * Stays null until the first successful loadSuggestions; the contact button and rebuildTabs
	 * check for null before reading it.
	 */
	SuggestionsListResponse suggestionsResponse = null;
	FirstPagePagerAdapter pagerAdapter;
	/**
	 * One-shot switch: when false, the next refreshIfNeeded skips loading and sets it back to
	 * true.
	 */
	public boolean refreshOnResume = true;
	/**
	 * Set to true once a parsed response has been published in suggestionsResponse.
	 */
	public boolean suggestionsLoaded = false;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private ShowcaseView tutorialView;
	/**
	 * Index of the next tutorial target; onClick advances it and showTutorial and hideTutorial
	 * reset it.
	 */
	private int tutorialStep = 0;
	private ImageButton coinButton;
	/**
	 * Index 0 holds the SuggestionsFragment and index 1 the ProductsFragment; onClick casts by
	 * these positions.
	 */
	private List<Fragment> pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_page);
		SdkEventLogger.log(false, this);
		
		ImageButton contactus = findViewById(R.id.contactus);
		contactus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tutorial later points at an item in each list, so it is offered only when
				// both the suggestions and the product items are non-empty.
				if (suggestionsResponse == null || suggestionsResponse.getSuggestions().size() == 0 || suggestionsResponse.getAvailableProductItems().size() == 0) {
					Toast.makeText(FirstPage.this, getString(R.string.cannot_be_shown), Toast.LENGTH_LONG).show();
				} else {
					showTutorial();
				}
			}
		});
		
		ImageButton refresh = findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshPage(false,false);
			}
		});
		
		coinButton = findViewById(R.id.showtapcoin);
		coinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTapCoinDialog();
			}
		});
		
		ImageButton gift = findViewById(R.id.gift);
		gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAwardCodeDialog();
			}
		});
		
		ImageButton more = findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returning from MessagesList should not reload suggestions, so the next resume
				// refresh is suppressed.
				refreshOnResume = false;
				final ProgressDialog dialog = new ProgressDialog(FirstPage.this);
				dialog.setTitle(getResources().getString(R.string.loading_title));
				dialog.setMessage(getResources().getString(R.string.loading_mes));
				dialog.show();
				
				Map<String, String> params = new HashMap<String, String>();
				// Requests the first page of support messages, with startIndex 0 and totalSize 10.
				params.put("startIndex", "0");
				params.put("totalSize", "10");
				HttpRequestSample<Void, ReportMessageListResponse> request = new HttpRequestSample<Void, ReportMessageListResponse>(ApiUrls.getSupportMessagesUrl(), params, "GET", FirstPage.this) {
					
					@Override
					public ReportMessageListResponse failed(int failureCode, Void p) {
						dialog.dismiss();
						return null;
					}
					
					@Override
					public ReportMessageListResponse successfull(String result, Void p) {
						Gson gson = GsonHelper.getCustomGson();
						final ReportMessageListResponse item = gson.fromJson(result, ReportMessageListResponse.class);
						FirstPage.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// With no messages the loading dialog stays open and shows the
								// not-available text instead of opening the list.
								if (item.getMessages().size() == 0) {
									dialog.setMessage(getResources().getString(R.string.mes_not_available));
									return;
								}
								Intent intent = new Intent(FirstPage.this, MessagesList.class);
								// MessagesList reads the response back under this same "messages"
								// key.
								intent.putExtra("messages", item);
								startActivity(intent);
								dialog.dismiss();
							}
						});
						return null;
					}
					
					
				};
				HttpConnectionHelper.getInstance().makeHttpConnection(request, FirstPage.this);
			}
		});
		
		ImageButton report = findViewById(R.id.report);
		report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ProgressDialog dialog = new ProgressDialog(FirstPage.this);
				dialog.setTitle(getResources().getString(R.string.loading_title));
				dialog.setMessage(getResources().getString(R.string.loading_mes));
				dialog.show();
				
				HttpRequestSample<Void, SuggestionsDoingAndDoneResponse> request = new HttpRequestSample<Void, SuggestionsDoingAndDoneResponse>(ApiUrls.getSuggestionHistoryUrl(), new HashMap<String, String>(), "GET", FirstPage.this) {
					
					@Override
					public SuggestionsDoingAndDoneResponse failed(int failureCode, Void p) {
						// A null result makes postPorcess receive false, which leads to the
						// connection error below.
						return null;
					}
					
					@Override
					public SuggestionsDoingAndDoneResponse successfull(String result, Void p) {
						return GsonHelper.getCustomGson().fromJson(result, SuggestionsDoingAndDoneResponse.class);
					}
					
					@Override
					public void postPorcess(boolean result, SuggestionsDoingAndDoneResponse r) {
						super.postPorcess(result, r);
						dialog.dismiss();
						if (!result) {
							showConnectionError(false);
							return;
						}
						// ReportPage reads the history back under the "doingresponse" key.
						Intent intent = new Intent(FirstPage.this, ReportPage.class);
						intent.putExtra("doingresponse", r);
						startActivity(intent);
					}
				};
				HttpConnectionHelper.getInstance().makeHttpConnection(request, FirstPage.this);
			}
		});
		
		initTabs();
	}
	
	public void refreshPage(boolean showLoading, boolean loadSuggestions) {
		// Passing false here means the next onResume does not call loadSuggestions.
		refreshOnResume = showLoading;
		super.reload(loadSuggestions);
	}
	
	public void showTapCoinDialog() {
		final StyledDialog dialog = new StyledDialog(this);
		dialog.setContentView(R.layout.styleddialogwithonebutton);
		TextView txtTitle = dialog.findViewById(R.id.txt_title);
		txtTitle.setText(getResources().getString(R.string.tapcoindialogtitle));

		TextView textView = dialog.findViewById(R.id.txt_reader_description);
		
		
		// The body is built from two string resources with the stored coin count between them.
		textView.setText(getResources().getString(R.string.tapcoindialogbody_1) + " " + SharedPreferenceHelper.getInstance(this).getUserTapCoin() + " " + getResources().getString(R.string.tapcoindialogbody_2));

		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnCancel = dialog.findViewById(R.id.btn_cancel);
		btnCancel.setText(getResources().getString(R.string.ok));
		dialog.show();
		((ImageButton)findViewById(R.id.showtapcoin)).setImageResource(R.drawable.tapsell_coin);
	}

	public int getTapCoinAmount() {
		// Reads the locally stored balance, which loadSuggestions overwrites with the server
		// value.
		return SharedPreferenceHelper.getInstance(this).getUserTapCoin();
	}
	
	public void syncTapCoins(int tapCoins) {
		SharedPreferenceHelper.getInstance(this).setUserTapCoin(tapCoins);
	}
	
	public void verifyAwardCode(String code) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle(getResources().getString(R.string.loading_title));
		dialog.setMessage(getResources().getString(R.string.loading_mes));
		dialog.show();
		
		Map<String, String> params = new HashMap<String, String>();
		HttpRequestSample<Void, AwardCodeVerificationResponse> request = new HttpRequestSample<Void, AwardCodeVerificationResponse>(ApiUrls.getUseAwardUrl(code), params, "POST", this) {
			
			// Holds the code passed to failed so that postPorcess can tell a 404 apart from other
			// failures; -2 means failed was never called.
			int failureCode = -2;
			
			@Override
			public AwardCodeVerificationResponse successfull(String result,
					Void p) {
				Gson gson = GsonHelper.getCustomGson();
				return gson.fromJson(result, AwardCodeVerificationResponse.class);
			}
			
			@Override
			public AwardCodeVerificationResponse failed(int failureCode, Void r) {
				this.failureCode = failureCode;
				return null;
			}
			
			@Override
			public void postPorcess(boolean result, AwardCodeVerificationResponse r) {
				super.postPorcess(result, r);
				dialog.dismiss();
				if (!result) {
					// A 404 is reported as an invalid code, and any other failure refreshes the
					// page without suppressing the next resume refresh.
					if (failureCode == 404) {
						Toast.makeText(FirstPage.this, FirstPage.this.getResources().getString(R.string.invalid_code), Toast.LENGTH_LONG).show();
					} else {
						FirstPage.this.refreshPage(false, false);
					}
				} else {
					// A successful reply that awards 0 coins is also reported as an invalid code.
					if (r.getAwardedCoinAmount() == 0) {
						Toast.makeText(FirstPage.this, FirstPage.this.getResources().getString(R.string.invalid_code), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(FirstPage.this, r.getAwardedCoinAmount() + " " + FirstPage.this.getResources().getString(R.string.awarded), Toast.LENGTH_LONG).show();
					}
					// Adds the award to the stored balance; for example, a stored 40 plus an award
					// of 10 becomes 50, before refreshIfNeeded reloads suggestions from the
					// server.
					FirstPage.this.syncTapCoins(SharedPreferenceHelper.getInstance(FirstPage.this).getUserTapCoin() + r.getAwardedCoinAmount());
					FirstPage.this.refreshIfNeeded();
				}
			};
			
			
		};
		HttpConnectionHelper.getInstance().makeHttpConnection(request, this);
	}
	
	public void showAwardCodeDialog() {
		final StyledDialog dialog = new StyledDialog(this);
		dialog.setContentView(R.layout.styled_dialog_with_edittext);
		TextView txtTitle = dialog.findViewById(R.id.txt_title);
		txtTitle.setText(getResources().getString(R.string.get_award_title));

		TextView textView = dialog.findViewById(R.id.txt_reader_description);
		
		
		textView.setText(getResources().getString(R.string.get_award_body));

		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnCancel = dialog.findViewById(R.id.btn_cancel);
		btnCancel.setText(getResources().getString(R.string.cancel));
		
		final EditText edittext = dialog.findViewById(R.id.award_code);
		
		dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is sent unchanged, including when it is empty; the dialog closes at
				// once while verifyAwardCode shows its own progress dialog.
				FirstPage.this.verifyAwardCode(edittext.getText().toString());
				dialog.dismiss();
			}
		});
		((Button)dialog.findViewById(R.id.btn_ok)).setText(getResources().getString(R.string.get_award));
		dialog.show();
	}
	
	private void loadSuggestions() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle(getResources().getString(R.string.loading_title));
		dialog.setMessage(getResources().getString(R.string.loading_mes));
		dialog.show();
		
		Map params = new HashMap();
		// The done suggestions go into the request body, so the same map is kept to clear those
		// items once the server has received them.
		final Map doneSuggestions = SharedPreferenceHelper.getInstance(this).getDoneSuggestions();
		params.putAll(doneSuggestions);
		params.put("userExtraInfo", UserExtraInfo.getInstance(this));
		HttpRequestSample<Void, Void> request = new HttpRequestSample<Void, Void>("https://api.adnetwork.example/api/v1/suggestions/", params, "POST_BODY", this) {

			@Override
			public Void failed(int failureCode, Void p) {
				return null;
			}
			
			@Override
			public Void successfull(String result, Void p) {
				Gson gson = GsonHelper.getCustomGson();
				// Published only once initialised and filtered, as the UI thread reads it.
				SuggestionsListResponse response = gson.fromJson(result, SuggestionsListResponse.class);
				response.initSuggestions();
				response.filter(FirstPage.this);
				suggestionsResponse = response;
				suggestionsLoaded = true;
				// Compares the server's balance with the stored one before overwriting it, so that
				// a change can be marked.
				int currentTapCoin = getTapCoinAmount();
				// A changed coin balance is marked with a different icon
				if (suggestionsResponse.getUserTapCoinAmount() != currentTapCoin) {
					final ImageButton button = findViewById(R.id.showtapcoin);
					// The icon change is posted with runOnUiThread instead of being applied
					// directly in this callback.
					FirstPage.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							button.setImageResource(R.drawable.changedtapcin);
						}
					});
				} else {
					final ImageButton button = findViewById(R.id.showtapcoin);
					FirstPage.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							button.setImageResource(R.drawable.tapsell_coin);
						}
					});
				}
				// The stored balance always takes the server's value, whether or not it differed.
				syncTapCoins(suggestionsResponse.getUserTapCoinAmount());
				// Removes from preferences the done items that were just sent, identified by the
				// string form of the "doneSuggestions" entry.
				SharedPreferenceHelper.getInstance(FirstPage.this).removeDoneItems(doneSuggestions.get("doneSuggestions").toString());
				return null;
			}
			
			@Override
			public void postPorcess(boolean result, Void p) {
				super.postPorcess(result, p);
				if (!result) {
					// A failed load refreshes the page again with the resume refresh left enabled.
					FirstPage.this.refreshPage(true, true);
				} else {
					// The product being purchased is no longer offered
					if (SharedPreferenceHelper.getInstance(FirstPage.this).hasCurrentProduct() && !suggestionsResponse.containsProduct(SharedPreferenceHelper.getInstance(FirstPage.this).getCurrentProduct())) {
						final StyledDialog styledDialog = new StyledDialog(FirstPage.this);
						styledDialog.setContentView(R.layout.styleddialogwithonebutton);
						TextView txtTitle = styledDialog.findViewById(R.id.txt_title);
						txtTitle.setText(getResources().getString(R.string.could_not_purchase_title));

						TextView textView = styledDialog.findViewById(R.id.txt_reader_description);
						
						textView.setText(getResources().getString(R.string.could_not_purchase_message));

						styledDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								styledDialog.dismiss();
							}
						});
						// Clearing the current product only when the dialog is dismissed makes the
						// refresh that follows no longer find the withdrawn product.
						styledDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								SharedPreferenceHelper.getInstance(FirstPage.this).clearCurrentProduct();
								FirstPage.this.refreshPage(true, true);
							}
						});
						Button btnCancel = styledDialog.findViewById(R.id.btn_cancel);
						btnCancel.setText(getResources().getString(R.string.ok));
						styledDialog.show();
						
						// Returning here skips rebuildTabs and the message thread; the refresh
						// started on dismissal does that work later.
						dialog.dismiss();
						return;
					}
					// Both tabs are rebuilt only after suggestionsResponse has been published, so
					// the new fragments are created after the data is in place.
					rebuildTabs();
					GetMessagesThread.startThread(FirstPage.this);
				}
				// Dismissal is wrapped because it runs on every path after the request, and any
				// exception is only printed.
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
		};
		HttpConnectionHelper.getInstance().makeHttpConnection(request, this);
		// Runs as soon as the request is handed off, whatever the request's outcome.
		ParallelJobStarter.start(this);
	}
	
	public void refreshIfNeeded() {
		// Loads only when the flag is set, then re-arms it, so one false value skips exactly one
		// refresh.
		if (refreshOnResume) {
			loadSuggestions();
		}
		refreshOnResume = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshIfNeeded();
	}

	public SuggestionsListResponse getSuggestions() {
		return suggestionsResponse;
	}
	
	private void initTabs() {
		tabStrip = findViewById(R.id.tab_strip);
		viewPager = findViewById(R.id.viewpager);
		pages = new ArrayList<Fragment>();
		pages.add(new SuggestionsFragment());
		pages.add(new ProductsFragment());
		pagerAdapter = new FirstPagePagerAdapter(this, getSupportFragmentManager(), pages);
		// The tab strip is bound after the adapter is set, so it sees both pages.
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
	}
	
	final void rebuildTabs() {
		try {
			for (int i = 0; i < pages.size(); i++) {
				// Each old fragment is removed in its own transaction; a failure here is printed
				// and the rebuild still goes ahead.
				getSupportFragmentManager().beginTransaction().remove(pages.get(i)).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			pages.clear();
			// The adapter is detached first, so the pager drops the old fragments before the new
			// list is attached.
			viewPager.setAdapter(null);
			pages.add(new SuggestionsFragment());
			pages.add(new ProductsFragment());
			pagerAdapter = new FirstPagePagerAdapter(FirstPage.this, getSupportFragmentManager(), pages);
			viewPager.setAdapter(pagerAdapter);
			if (SharedPreferenceHelper.getInstance(this).hasCurrentProduct()) {
				// A product that is still in progress opens the products tab instead of the
				// tutorial.
				viewPager.setCurrentItem(1);
			} else if (!SharedPreferenceHelper.getInstance(this).isTutorialFinished() && suggestionsResponse != null && suggestionsResponse.getSuggestions().size() > 0 && suggestionsResponse.getAvailableProductItems().size() > 0) {
				showTutorial();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The showcase overlay is removed whenever the screen pauses, so it never survives leaving
		// the activity.
		hideTutorial();
	}
	
	public void showTutorial() {
		// Guards against stacking a second overlay while one is shown.
		if (tutorialView != null) return;
		try {
			viewPager.setCurrentItem(0);
			tutorialView = new ShowcaseViewBuilder(this)
		    .setTarget(new ViewTarget(tabStrip.getTabViews().get(0), true))
		    .setContentText(R.string.sc_offers)
		    .setOnClickListener(this)
		    .build();
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.WRAP_CONTENT,
			        RelativeLayout.LayoutParams.WRAP_CONTENT);
			lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tutorialView.setButtonPosition(lps);
			tutorialView.setStyle(R.style.CustomShowcaseTheme);
			tutorialView.setButtonText(getString(R.string.next_tutorial));
			// Starts the sequence again from the coin-button step that the first click shows.
			tutorialStep = 0;
		} catch (Exception e) {
			e.printStackTrace();
			hideTutorial();
		}
	}

	// Each click on the tutorial button moves on to the next step
	@Override
	public void onClick(View v) {
		try {
			// Each case handles the click made on the previous target: the first click (step 0)
			// moves to the coin button, and the seventh click (step 6) marks the tutorial finished
			// and hides it.
			switch (tutorialStep) {
			case 0:
				tutorialView.setTarget(new ViewTarget(coinButton, true));
				tutorialView.setContentText(getString(R.string.sc_tapcoin_count));
				break;
			case 1:
				// Relies on the suggestions adapter exposing a target view, which exists only when
				// the list has items.
				tutorialView.setTarget(new ViewTarget(((SuggestionsFragment)pages.get(0)).getAdapter().getTargetView(), true));
				tutorialView.setContentText(getString(R.string.sc_offer_item));
				break;
			case 2:
				// Switches to the products tab before targeting it, so the product item views in
				// the later steps are on screen.
				viewPager.setCurrentItem(1);
				tutorialView.setTarget(new ViewTarget(tabStrip.getTabViews().get(1), true));
				tutorialView.setContentText(getString(R.string.sc_products_1) + "( " + DisplayUtils.getAppName(this) + ") " + getString(R.string.sc_products_2));
				break;
			case 3:
				tutorialView.setTarget(new ViewTarget(((ProductsFragment)pages.get(1)).getAdapter().getTargetView(), true));
				tutorialView.setContentText(getString(R.string.sc_product_item));
				break;
			case 4:
				tutorialView.setTarget(new ViewTarget(((ProductsFragment)pages.get(1)).getAdapter().getTargetView().findViewById(R.id.title), true));
				tutorialView.setContentText(getString(R.string.sc_product_item_name));
				break;
			case 5:
				tutorialView.setTarget(new ViewTarget(((ProductsFragment)pages.get(1)).getAdapter().getTargetView().findViewById(R.id.donut_progress), true));
				tutorialView.setContentText(getString(R.string.sc_product_item_price));
				break;
			case 6:
				SharedPreferenceHelper.getInstance(this).setTutorialFinished();
				hideTutorial();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			hideTutorial();
		}
		// Runs after hideTutorial too, so after step 6 the counter ends at 1; showTutorial resets
		// it to 0 on the next start.
		tutorialStep++;
	}

	private void hideTutorial() {
		if (tutorialView == null) return;
		try {
			tutorialView.hide();
			((ViewGroup)getWindow().getDecorView()).removeView(tutorialView);
			tutorialStep = 0;
			tutorialView = null;
			viewPager.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ViewPager getViewPager() {
		return viewPager;
	}
}
