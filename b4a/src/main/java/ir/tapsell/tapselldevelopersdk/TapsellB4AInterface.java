/*
 * Connects a B4A app to the Tapsell developer SDK. Each public method takes the caller's BA and
 * forwards the request to a singleton (DeveloperCtaInterface or TapsellDeveloperInfo) or to
 * SharedPreferenceHelper. It then reports back through ba.raiseEvent, using an event name ending
 * in "_result". The class is also an Android activity: showDirectCta starts a new instance of it
 * with extras, whose onCreate shows a loading text and asks DeveloperCtaInterface to show the CTA.
 * onActivityResult stores the reply as a space-separated string under LAST_DIRECT_RESULT_KEY and
 * finishes, and getLastDirectResult later reads that string back.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BA.ActivityObject;
import anywheresoftware.b4a.BA.ShortName;

import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.developer.CheckCtaAvailabilityStateInterface;
import ir.tapsell.tapselldevelopersdk.developer.CheckProductsStateInterface;
import ir.tapsell.tapselldevelopersdk.developer.ConsumeProductInterface;
import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.GetUserInfoInterface;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.styledview.StyledTextView;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.UUID;

@ShortName("TapsellB4AInterface")
@ActivityObject
public class TapsellB4AInterface extends Activity {

	public static final int PAY_PER_INSTALL = 1;
	public static final int PAY_PER_CHARGE = 2;
	public static final int VIDEO_PLAY = 3;
	public static final int WEB_VIEW = 4;
	public static final int TEST_MODE_MINIMUM = -2;

	/**
	 * Preference key for the latest direct CTA outcome. It is cleared by showDirectCta, written by
	 * onActivityResult and parsed by getLastDirectResult.
	 */
	private static final String LAST_DIRECT_RESULT_KEY = "last-direct-result";
	/**
	 * Intent extra keys, set by showDirectCta and read back in onCreate of the started instance.
	 */
	private static final String TO_SHOW_CTA_KEY = "to-show-cta";
	private static final String SHOW_MIN_AWARD = "show-min-award";
	private static final String SHOW_TYPE = "show-type";

	/**
	 * here we just show one loading screen!
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUi();
		// Only an instance started by showDirectCta carries this flag as true; any other start
		// just shows the loading screen.
		if (getIntent().getBooleanExtra(TO_SHOW_CTA_KEY, false)) {
			Integer minimumAward = getIntent().getIntExtra(SHOW_MIN_AWARD, -1);
			Integer type = getIntent().getIntExtra(SHOW_TYPE, -1);
			// -1 is the default for an absent extra and is turned into null before reaching the
			// SDK, so a caller's own -1 is also sent as null. Example: SHOW_MIN_AWARD 50 stays 50,
			// while a missing extra gives -1 and then null.
			if (minimumAward == -1)
				minimumAward = null;
			if (type == -1)
				type = null;
			// This activity is handed to the SDK, and onActivityResult below handles the reply
			// sent with DeveloperCtaInterface.TAPSELL_DIRECT_ADD_REQUEST_CODE.
			DeveloperCtaInterface.getInstance().showNewCta(type, minimumAward, this);
		}
	}

	/**
	 * setContentView(...)
	 */
	private void setUi() {
		// Builds the screen in code: a full-screen RelativeLayout holding one StyledTextView with
		// the loading string, centered.
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		TextView tv = new StyledTextView(this);
		tv.setText(R.string.loading_title);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv.setLayoutParams(lp);
		relativeLayout.addView(tv);
		setContentView(relativeLayout, rlp);
	}

	/**
	 * B4A functions
	 */
	/**
	 * call this when you want to initialize tapsell sdk
	 * 
	 * @param ba
	 * @param key
	 */
	public void init(final BA ba, String key) {
		TapsellDeveloperInfo.getInstance().setDeveloperKey(key, ba.activity);
		// Raised as soon as setDeveloperKey returns; the event carries only the method name, with
		// no success flag.
		ba.raiseEvent(this, "jobdone_result", new Object[] { "init" });
	}

	/**
	 * chech cta availability
	 * 
	 * @param ba
	 * @param type
	 * @param minimumAward
	 * @param isDirect
	 */
	public void checkCtaAvailability(final BA ba, Integer type, Integer minimumAward, Boolean isDirect) {
		DeveloperCtaInterface.getInstance().checkCtaAvalability(type, minimumAward, new CheckCtaAvailabilityStateInterface() {

			@Override
			public void onResponse(boolean connected, boolean isAvailable) {
				// Forwards the two flags in the order connected, isAvailable.
				ba.raiseEvent(this, "checkctaavailability_result", new Object[] { connected, isAvailable });
			}
		}, isDirect, ba.activity);
	}

	/**
	 * get user info
	 * 
	 * @param ba
	 */
	public void getUserInfo(final BA ba) {
		DeveloperCtaInterface.getInstance().getUserInfo(new GetUserInfoInterface() {

			@Override
			public void onResponse(Integer userCoin) {
				ba.raiseEvent(this, "getuserinfo_result", new Object[] { userCoin });
			}
		}, ba.activity);
	}

	public void isProductPurchasedAndNotConsumed(final BA ba, String sku) {
		TapsellDeveloperInfo.getInstance().isProductPurchasedAndNotConsumed(sku, new CheckProductsStateInterface() {
			@Override
			public void setProductsState(boolean checkResponses, boolean connected, UUID purchaseId) {
				// A null purchaseId is sent as an empty string, so the B4A handler always gets a
				// String in the third slot.
				ba.raiseEvent(this, "isproductpurchasedandnotconsumed_result", new Object[] { checkResponses, connected, purchaseId == null ? "" : purchaseId.toString() });
			}
		}, ba.activity);
	}

	public void consumeProduct(final BA ba, String sku) {
		TapsellDeveloperInfo.getInstance().consumeProduct(sku, ba.activity, new ConsumeProductInterface() {
			@Override
			public void consumeProduct(String sku, boolean consumed, boolean connected) {
				ba.raiseEvent(this, "consumeproduct_result", new Object[] { sku, consumed, connected });
			}
		});
	}

	public void addHiddenSku(final BA ba, String sku) {
		TapsellDeveloperInfo.getInstance().addHiddenSku(sku, ba.activity);
		ba.raiseEvent(this, "jobdone_result", new Object[] { "addHiddenSku" });
	}

	public void removeHiddenSku(final BA ba, String sku) {
		TapsellDeveloperInfo.getInstance().removeHiddenSku(sku, ba.activity);
		ba.raiseEvent(this, "jobdone_result", new Object[] { "removeHiddenSku" });
	}

	public void setCurrentProduct(final BA ba, String sku) {
		TapsellDeveloperInfo.getInstance().setCurrentProduct(sku, ba.activity);
		ba.raiseEvent(this, "jobdone_result", new Object[] { "setCurrentProduct" });
	}

	public void removeCurrentProduct(final BA ba) {
		TapsellDeveloperInfo.getInstance().removeCurrentProduct(ba.activity);
		ba.raiseEvent(this, "jobdone_result", new Object[] { "removeCurrentProduct" });
	}

	public void showDirectCta(final BA ba, Integer mininumAward, Integer type) {
		// The old result is cleared first, so getLastDirectResult reports false, false, -1 until
		// the new CTA's reply is stored.
		SharedPreferenceHelper.getInstance(ba.activity).removeString(LAST_DIRECT_RESULT_KEY);
		Intent i = new Intent(ba.activity, TapsellB4AInterface.class);
		i.putExtra(TO_SHOW_CTA_KEY, true);
		i.putExtra(SHOW_MIN_AWARD, mininumAward);
		i.putExtra(SHOW_TYPE, type);
		// Starts a fresh instance of this class. The event below fires right after the start, not
		// when the CTA completes.
		ba.activity.startActivity(i);
		ba.raiseEvent(this, "jobdone_result", new Object[] { "showDirectCta" });
	}

	public void getLastDirectResult(final BA ba) {
		String lastResult = SharedPreferenceHelper.getInstance(ba.activity).getString(LAST_DIRECT_RESULT_KEY);

		// No stored result yields the defaults false, false, -1.
		if (lastResult == null) {
			ba.raiseEvent(this, "getlastdirectresult_result", new Object[] { false, false, -1 });
			return;
		}
		// stored as "<connected> <available> <award>"
		String[] results = lastResult.split(" ");
		Boolean connected = Boolean.parseBoolean(results[0]);
		Boolean available = Boolean.parseBoolean(results[1]);
		// Example: "true false 20" gives connected true, available false, award 20.
		Integer award = Integer.parseInt(results[2]);
		ba.raiseEvent(this, "getlastdirectresult_result", new Object[] { connected, available, award });
	}

	public void showOfferWall(final BA ba) {
		// Opens the FirstPage activity; nothing is reported back beyond the jobdone event.
		Intent i = new Intent(ba.activity, FirstPage.class);
		ba.activity.startActivity(i);
		ba.raiseEvent(this, "jobdone_result", new Object[] { "showOfferWall" });
	}

	public void getLastPurchases(final BA ba) {
		String purchases = SharedPreferenceHelper.getInstance(ba.activity).getPurchasedSkus();
		// The list is read and then removed, so each set of purchases is delivered once; a later
		// call returns whatever the helper gives after removal.
		SharedPreferenceHelper.getInstance(ba.activity).removePurchasedSkus();
		ba.raiseEvent(this, "getlastpurchases_result", new Object[] { purchases });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == DeveloperCtaInterface.TAPSELL_DIRECT_ADD_REQUEST_CODE) {
				// backing out of the ad gives no data: stored as no answer
				if (data == null)
					data = new Intent();
				Boolean connected = data.getBooleanExtra("TAPSELL_DIRECT_CONNECTED_RESPONSE", false);
				Boolean available = data.getBooleanExtra("TAPSELL_DIRECT_AVAILABLE_RESPONSE", false);
				Integer award = data.getIntExtra("TAPSELL_DIRECT_AWARD_RESPONSE", -1);
				// Example: connected true, available false and award -1 are saved as "true false
				// -1", the same three-token format that getLastDirectResult splits.
				SharedPreferenceHelper.getInstance(this).saveString(LAST_DIRECT_RESULT_KEY, connected + " " + available + " " + award);
				// Closes the loading screen once the reply is stored, returning to the calling
				// activity.
				finish();
			}
		} catch (Exception e) {
			// Any exception is only printed. In that case nothing is saved, and the activity stays
			// open if the failure came before finish().
			e.printStackTrace();
		}
	}

}
