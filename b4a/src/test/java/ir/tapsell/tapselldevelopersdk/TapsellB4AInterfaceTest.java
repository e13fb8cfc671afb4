package ir.tapsell.tapselldevelopersdk;

import android.content.Intent;

import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.utils.state.CtaAvailabilityState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job as a B4A app calls it on TapsellB4AInterface, answered through BA.raiseEvent. */
public class TapsellB4AInterfaceTest extends B4AHostTest {

	@Test
	public void initStoresTheKeyAndSavesTheTokenTheServerAnswers() throws Exception {
		tapsell.init(ba, "dev-key");
		assertEquals("[init]", event("jobdone_result"));
		assertEquals("dev-key", prefs().getDeveloperKey());
		// The key is stored by the time the event arrives, but the token comes from a later server
		// answer, so the test waits for it.
		waitFor(new Check() {
			@Override
			public boolean done() {
				return prefs().getToken().getNewKey() != null;
			}
		});
		assertTrue(prefs().getToken().getNewKey().startsWith("key-"));
	}

	@Test
	public void checkCtaAvailabilityAsksTheServerThenAnswersFromTheFreshState() throws Exception {
		server.load("{\"suggestions\":[" + suggestion(UUID.randomUUID().toString(), 5, "http://127.0.0.1/a", "Always") + "]}");
		tapsell.checkCtaAvailability(ba, null, null, false);
		assertEquals("[true, true]", event("checkctaavailability_result"));
		// With the server stopped, the second check still answers [true, true] from the
		// availability state stored by the first.
		server.stop();
		tapsell.checkCtaAvailability(ba, null, null, false);
		assertEquals("[true, true]", event("checkctaavailability_result"));
		long validity = CtaAvailabilityState.VALIDITY_DURATION;
		// A negative validity makes every stored state stale; the finally block restores the
		// static value so later tests keep the normal duration.
		CtaAvailabilityState.VALIDITY_DURATION = -1;
		try {
			// a stale state is dropped and the server, now down, is asked
			tapsell.checkCtaAvailability(ba, null, null, false);
			assertEquals("[false, false]", event("checkctaavailability_result"));
		} finally {
			CtaAvailabilityState.VALIDITY_DURATION = validity;
		}
		// The stale state was removed and not replaced, since the stopped server gave no answer.
		assertNull(prefs().getCtaAvailabilityState());
	}

	@Test
	public void getUserInfoGivesTheCoinsOrMinusOneWhenTheServerIsDown() throws Exception {
		server.setCoins(7);
		tapsell.getUserInfo(ba);
		assertEquals("[7]", event("getuserinfo_result"));
		server.stop();
		tapsell.getUserInfo(ba);
		assertEquals("[-1]", event("getuserinfo_result"));
	}

	@Test
	public void isProductPurchasedAndNotConsumedFindsTheServersPurchase() throws Exception {
		String guid = server.addPurchase("gem");
		tapsell.isProductPurchasedAndNotConsumed(ba, "gem");
		// A found purchase answers with its guid; for an unknown sku the id part is empty while
		// the server still counts as answered.
		assertEquals("[true, true, " + guid + "]", event("isproductpurchasedandnotconsumed_result"));
		tapsell.isProductPurchasedAndNotConsumed(ba, "gold");
		assertEquals("[false, true, ]", event("isproductpurchasedandnotconsumed_result"));
	}

	@Test
	public void consumeProductConsumesOnceThenGetsNotFound() throws Exception {
		server.addPurchase("gem");
		tapsell.consumeProduct(ba, "gem");
		assertEquals("[gem, true, true]", event("consumeproduct_result"));
		assertEquals(1, server.getConsumedPurchases().size());
		// A second consume of the same sku answers consumed false but connected true, because the
		// server answered with nothing left to consume.
		tapsell.consumeProduct(ba, "gem");
		assertEquals("[gem, false, true]", event("consumeproduct_result"));
	}

	@Test
	public void addAndRemoveHiddenSku() throws Exception {
		tapsell.addHiddenSku(ba, "gem");
		assertEquals("[addHiddenSku]", event("jobdone_result"));
		assertTrue(TapsellDeveloperInfo.getInstance().isHiddenSku("gem", ba.activity));
		tapsell.removeHiddenSku(ba, "gem");
		assertEquals("[removeHiddenSku]", event("jobdone_result"));
		assertFalse(TapsellDeveloperInfo.getInstance().isHiddenSku("gem", ba.activity));
	}

	@Test
	public void setAndRemoveCurrentProduct() throws Exception {
		tapsell.setCurrentProduct(ba, "gem");
		assertEquals("[setCurrentProduct]", event("jobdone_result"));
		assertEquals("gem", prefs().getCurrentProduct());
		tapsell.removeCurrentProduct(ba);
		assertEquals("[removeCurrentProduct]", event("jobdone_result"));
		assertFalse(prefs().hasCurrentProduct());
	}

	@Test
	public void showOfferWallOpensTheOfferWallWhichLoadsTheSuggestions() throws Exception {
		server.load("{\"suggestions\":[" + suggestion(UUID.randomUUID().toString(), 5, "http://127.0.0.1/a", "Always") + "]}");
		tapsell.showOfferWall(ba);
		assertEquals("[showOfferWall]", event("jobdone_result"));
		// showOfferWall starts FirstPage from the host activity; the test builds that page from
		// the recorded intent and waits until it has loaded the suggestions.
		Intent intent = shadowOf(ba.activity).getNextStartedActivity();
		assertEquals(FirstPage.class.getName(), intent.getComponent().getClassName());
		final FirstPage page = Robolectric.buildActivity(FirstPage.class, intent).setup().get();
		waitFor(new Check() {
			@Override
			public boolean done() {
				return page.getSuggestions() != null;
			}
		});
		assertEquals(1, page.getSuggestions().getSuggestions().size());
	}

	@Test
	public void getLastPurchasesDeliversTheRecordedPurchasesOnce() throws Exception {
		// Purchases recorded through the notifier are delivered once, joined by commas; the second
		// call finds none and answers [null].
		TapsellDeveloperInfo.getInstance().getPurchaseNotifier().notifyPurchased("gem", UUID.randomUUID());
		TapsellDeveloperInfo.getInstance().getPurchaseNotifier().notifyPurchased("gold", UUID.randomUUID());
		tapsell.getLastPurchases(ba);
		assertEquals("[gem,gold]", event("getlastpurchases_result"));
		tapsell.getLastPurchases(ba);
		assertEquals("[null]", event("getlastpurchases_result"));
	}
}
