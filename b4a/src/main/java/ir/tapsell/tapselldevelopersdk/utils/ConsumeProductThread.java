package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.developer.ConsumeProductInterface;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the sku to the consume endpoint in the background. ConsumeProductThread$1 hands the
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
		Map<String, String> params = new HashMap<String, String>();
		params.put("sku", sku);
		HttpConnectionHelper.getInstance().makeHttpConnection(
				new ConsumeProductThread$1(this, ApiUrls.getConsumeProductUrl(), params, "POST", context), context);
	}
}
