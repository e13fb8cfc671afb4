/*
 * Builds the HTTP request headers that identify the SDK build, the device and the app. The
 * constructor fills the map once, drawing on the telephony service, SharedPreferenceHelper,
 * TokenProvider and Build fields. Callers read the public headers map after construction.
 * setDirectMode stores a flag in preferences, and builders created later read it to append
 * "direct" to the device id header.
 */
package ir.tapsell.tapselldevelopersdk.services;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import ir.tapsell.tapselldevelopersdk.services.tokenhelper.TokenProvider;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SdkHeaderBuilder {

    public static String KEY_DEVELOPER_KEY = "developer-key";
    public static String KEY_DEVICE_IMEI = "device-imei";
    public static String KEY_APP_PACKAGE_NAME = "app-package-name";
    public static String KEY_SECRET_TOKEN = "secret-token";


    public static String SDK_VERSION = "2.0.3";
    public static String KEY_SDK_VERSION = "sdk-version";

    public static String KEY_DEVICE_MODEL = "device-model";
    public static String KEY_DEVICE_OS = "device-os";
    public static String KEY_DEVICE_OS_VERSION = "device-os-version";


    public static String OS_ANDROID = "android";

    public Map<String, String> headers = new HashMap<>();

    public static void setDirectMode(boolean mode, Context context){
        SharedPreferenceHelper.getInstance(context).setDirect(mode);
    }

    public SdkHeaderBuilder(Context context) {

        // getDeviceId returns null when no id is available; isValidImei then rejects it, so the
        // stored id is used instead.
        String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (!isValidImei(imei)){
            // fall back to the id kept in preferences
            imei = SharedPreferenceHelper.getInstance(context).getImei();
        }

        String developerKey = TokenProvider.getInstance().getToken(context);
        headers.put(KEY_SDK_VERSION,SDK_VERSION);
        headers.put(KEY_DEVELOPER_KEY, developerKey );
        headers.put(KEY_DEVICE_MODEL, getDeviceName());
        // The value concatenates the device id, the package name, the seed from the stored
        // developer key, and "direct" when direct mode is on. For example, id "123456789012",
        // package "a.b", seed 42 and direct on give "123456789012a.b42direct". A null stored
        // developer key makes computeSeed throw NullPointerException.
        headers.put(KEY_DEVICE_IMEI, imei+context.getPackageName()+computeSeed(SharedPreferenceHelper.getInstance(context).getDeveloperKey())+(SharedPreferenceHelper.getInstance(context).isDirect() ? "direct" : ""));
        headers.put(KEY_DEVICE_OS, OS_ANDROID);
        headers.put(KEY_DEVICE_OS_VERSION, String.valueOf(Build.VERSION.SDK_INT));
        headers.put(KEY_APP_PACKAGE_NAME, context.getPackageName());
        headers.put(KEY_CLIENT_DATE, String.valueOf(System.currentTimeMillis()));
        headers.put(KEY_SECRET_TOKEN, getSecretToken(context));
    }


    // first random int of a generator seeded with the sum of the characters
    private int computeSeed(String value) {
        // For "ab" the sum is 97 + 98 = 195, so the result is the first nextInt of new
        // Random(195). The same string always yields the same number, and strings with equal
        // character sums yield equal numbers.
        int sum = 0;
        for (int i = 0; i < value.length(); i++) {
            sum +=value.charAt(i);
        }
        return new Random(sum).nextInt();
    }

    /**
     * Accepts any string Long.parseLong takes, including a leading sign; more than 19 digits
     * overflow and return false.
     */
    private boolean isNumeric(String str)
    {
        try
        {
            Long.parseLong(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    /**
     * "12345678901" passes, while "1234567890" fails on length before any parsing.
     */
    private boolean isValidImei(String imei) {

        if (imei == null){
            return false;
        }

        if (imei.length() <= 10){
            return false;
        }

        return isNumeric(imei);
    }


    public static String KEY_CLIENT_DATE = "device-client-date";
    private String getSecretToken(Context context) {
        return "313513";
    }

    /**
     * The startsWith check is case-sensitive: manufacturer "xyz" with model "xyz Tab" gives "Xyz
     * Tab", and with model "Tab" gives "Xyz Tab".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Only the first character changes; null or empty input yields "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
