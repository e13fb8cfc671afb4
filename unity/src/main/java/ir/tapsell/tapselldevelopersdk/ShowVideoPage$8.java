package ir.tapsell.tapselldevelopersdk;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.Map;

class ShowVideoPage$8 extends HttpRequestSample<Void, Void> {
    final ShowVideoPage page;

    ShowVideoPage$8(ShowVideoPage page, String url, Map<String, String> params, String method, Context context) {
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
