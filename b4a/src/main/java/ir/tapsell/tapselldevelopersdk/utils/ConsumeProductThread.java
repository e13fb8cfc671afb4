/*
 * Consumes a purchased sku by posting it to the consume URL from a separate thread, then reports
 * the outcome to a ConsumeProductInterface callback. The thread only builds and hands over the
 * request. ConsumeRequest holds a reference back to the thread and reads its sku and callback when
 * the request finishes.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.developer.ConsumeProductInterface;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the sku to the consume endpoint in the background. ConsumeRequest hands the
 * result to the callback.
 */
public class ConsumeProductThread extends Thread {
	private Context context;
	String sku;
	ConsumeProductInterface callback;

	public ConsumeProductThread(Context context, String sku, ConsumeProductInterface callback) {
		this.context = context;
		this.sku = sku;
		this.callback = callback;
	}

	@Override
	public void run() {
		super.run();
		// The request body holds only the sku.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sku", sku);
		HttpConnectionHelper.getInstance().makeHttpConnection(
				new ConsumeRequest(this, ApiUrls.getConsumeProductUrl(), params, "POST", context), context);
	}

	/**
	 * Request callbacks for ConsumeProductThread. The consume result for the thread's sku goes to the
	 * thread's callback.
	 */
	private static class ConsumeRequest extends HttpRequestSample<Void, Boolean> {
		/**
		 * Back-reference supplying the sku and callback. A static nested class has no implicit
		 * outer instance, so it is passed in.
		 */
		final ConsumeProductThread thread;

		ConsumeRequest(ConsumeProductThread thread, String url, Map params, String method, Context context) {
			super(url, params, method, context);
			this.thread = thread;
		}

		@Override
		public Boolean failed(int code, Void data) {
			// Only an HTTP 404 gives true. postPorcess passes this as the callback's third argument on
			// failure.
			return code == 404;
		}

		@Override
		public void postPorcess(boolean success, Boolean notFound) {
			super.postPorcess(success, notFound);
			if (success) {
				// On success the third argument is always true.
				this.thread.callback.consumeProduct(this.thread.sku, true, true);
			} else {
				this.thread.callback.consumeProduct(this.thread.sku, false, notFound);
			}
		}

		@Override
		public Boolean successfull(String result, Void data) {
			// Nothing is read from the success body, and postPorcess reports true on success
			// regardless of this value.
			return null;
		}
	}
}
