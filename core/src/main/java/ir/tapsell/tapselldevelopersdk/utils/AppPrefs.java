/*
 * Persists SDK state in the private "tapselldata" SharedPreferences file: token fields, last
 * message time, coins, tutorial flag, current product, developer key and a generated device id.
 * Several lists are stored as single space-separated strings: hidden skus, always-ok ids,
 * sku/package pairs and sku/expiry-time pairs. getDoneSuggestions merges three of those lists into
 * the skus that count as done, and removeDoneSuggestions deletes given skus from them. Every
 * writer commits synchronously through one shared Editor.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import ir.tapsell.tapselldevelopersdk.services.tokenhelper.TokenInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AppPrefs {
    private SharedPreferences prefs;
    /**
     * A single Editor serves every method, and each writer commits right after its puts.
     */
    private SharedPreferences.Editor editor;
    /**
     * Only getDoneSuggestions uses this Context, to list installed packages.
     */
    private Context context;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences("tapselldata",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        this.context = context;
    }

    private static AppPrefs instance;


    /**
     * The first call fixes the Context for the cached instance; later calls ignore their argument.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    public void saveToken(TokenInfo tokenInfo) {
        editor.putLong("tDiff", tokenInfo.getTimeDiff());
        editor.putString("validityDate", tokenInfo.getValidityDate());
        editor.putString("newKey", tokenInfo.getNewKey());
        editor.commit();
    }

    public TokenInfo loadToken() {
        // When nothing has been saved, the key and date come back null and the time difference is
        // 0.
        return new TokenInfo(prefs.getString("newKey", null), prefs.getString("validityDate", null), prefs.getLong("tDiff", 0));
    }

    public void setLastMessageTime(long timeStamp) {
        editor.putLong("lastmessageget", timeStamp);
        editor.commit();
    }

    public void hideSku(String sku) {
        String skus = prefs.getString("hiddenskus", "");
        String[] strings = skus.split(" ");
        Set<String> hiddenSkuSet = new HashSet<String>();
        // "".split(" ") yields one empty token, so this check keeps an empty string out of the
        // set.
        if (!skus.equals("")) {
            for (int i = 0; i < strings.length; i++) {
                hiddenSkuSet.add(strings[i]);
            }
        }
        // An sku that is already hidden leaves the stored string untouched and triggers no commit.
        if (!hiddenSkuSet.contains(sku)) {
            if (!skus.equals("")) skus += " ";
            skus += sku;

            editor.putString("hiddenskus", skus);
            editor.commit();
        }
    }

    private String generateImei() {
        // The result is "G" followed by the signed decimal of the UUID's high 64 bits, so it may
        // contain a minus sign.
        return "G"+UUID.randomUUID().getMostSignificantBits();
    }

    public String getImei() {
        String myImei = prefs.getString("imei", "");
        // The id is generated once and persisted, so later calls return the same value.
        if (myImei.equals("")) {
            myImei = generateImei();
            editor.putString("imei", myImei);
            editor.commit();
        }
        return myImei;
    }


    public void unhideSku(String sku) {
        String skus = prefs.getString("hiddenskus", "");
        String[] strings = skus.split(" ");
        Set<String> hiddenSkuSet = new HashSet<String>();
        for (int i = 0; i < strings.length; i++) {
            hiddenSkuSet.add(strings[i]);
        }
        hiddenSkuSet.remove(sku);
        skus = "";
        // The list is rebuilt from a HashSet, so the order can change and duplicates collapse.
        for (String string : hiddenSkuSet) {
            if (!skus.equals("")) skus += " ";
            skus += string;
        }
        editor.putString("hiddenskus", skus);
        editor.commit();
    }

    public long getLastMessageTime() {
        return prefs.getLong("lastmessageget", 0);
    }

    public int getTapCoins() {
        return prefs.getInt("usertapcoin", 0);
    }

    public void setTapCoins(int count) {
        editor.putInt("usertapcoin", count);
        editor.commit();
    }

    public void addPassedDuration(String sku, long duration) {
        String data = prefs.getString("durationpassed", "");
        if (!data.equals("")) data += " ";
        // Stores an absolute expiry in epoch milliseconds, e.g. now 1000 plus duration 500 stores
        // "sku 1500"; getDoneSuggestions compares this value against the current time.
        data += sku + " " + (new Date().getTime() + duration);
        editor.putString("durationpassed", data);
        editor.commit();
    }


    public void addAlwaysOkId(String id) {
        String data = prefs.getString("alwaysokids", "");
        if (!data.equals("")) data += " ";
        // There is no duplicate check; the same id may be appended more than once.
        data += id;
        editor.putString("alwaysokids", data);
        editor.commit();
    }

    // Stored as space-separated "sku packageName" pairs
    public void addCheckPack(String sku, String packageName) {
        String data = prefs.getString("checkpack", "");
        String[] strings = data.split(" ");
        Map<String, String> packages = new HashMap<String, String>();
        if (strings.length >= 2) {
            for (int i = 0; i < strings.length; i += 2) {
                // The map is keyed by package name, so entries that share a package collapse to
                // the last sku read.
                packages.put(strings[i + 1], strings[i]);
            }
        }

        data = "";
        for (Map.Entry<String, String> entry : packages.entrySet()) {
            if (!data.equals("")) data += " ";
            data += entry.getValue();
            data += " ";
            data += entry.getKey();
        }

        // A package that is already listed keeps its existing sku; the call then only rewrites the
        // existing pairs.
        if (!packages.containsKey(packageName)) {
            if (!data.equals("")) data += " ";
            data += sku;
            data += " ";
            data += packageName;

        }
        editor.putString("checkpack", data);
        editor.commit();

    }

    public List<String> getAlwaysOkIds() {
        List<String> result = new ArrayList<String>();
        String[] strings = prefs.getString("alwaysokids", "").split(" ");
        // A stored string shorter than two characters, the empty string included, gives an empty
        // list.
        if (prefs.getString("alwaysokids", "").length() < 2) return new ArrayList<String>();

        for (String id : strings) result.add(id);
        return result;
    }

    public Map<String, String> getCheckPacks() {
        Map<String, String> result = new HashMap<String, String>();
        String data = prefs.getString("checkpack", "");
        String[] strings = data.split(" ");
        // Tokens are paired in order as sku then package, and a trailing odd token is ignored; an
        // empty string gives an empty map.
        for (int i = 0; i < strings.length / 2; i++) {
            result.put(strings[i * 2], strings[i * 2 + 1]);
        }
        return result;
    }

    public Map<String, String> getDurationsPassed() {
        Map<String, String> result = new HashMap<String, String>();
        String data = prefs.getString("durationpassed", "");
        String[] strings = data.split(" ");
        // The values are the expiry timestamps, as decimal strings, written by addPassedDuration.
        for (int i = 0; i < strings.length / 2; i++) {
            result.put(strings[i * 2], strings[i * 2 + 1]);
        }
        return result;

    }

    public Map<String, Object> getDoneSuggestions() {
        Map<String, Object> result = new HashMap<String, Object>();

        Map<String, String> checkPackages = getCheckPacks();
        Map<String, String> gatheredDurations = getDurationsPassed();

        List<String> doneSuggestions = new ArrayList<String>();
        doneSuggestions.addAll(getAlwaysOkIds());

        // A check-pack sku counts as done when its package appears among the installed packages.
        List<PackageInfo> info = context.getPackageManager().getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        for (PackageInfo packageInfo : info) packageNames.add(packageInfo.packageName);

        for (Map.Entry<String, String> entry : checkPackages.entrySet()) {

            if (packageNames.contains(entry.getValue())) {

                doneSuggestions.add(entry.getKey());

            }
        }
        for (Map.Entry<String, String> entry : gatheredDurations.entrySet()) {

            // A duration entry counts as done once its stored expiry is earlier than the current
            // time; a non-numeric value makes parseLong throw.
            if (Long.parseLong(entry.getValue()) < new Date().getTime()) {

                doneSuggestions.add(entry.getKey());
            }
        }
        // The list may repeat an sku that appears in more than one source list.
        result.put("doneSuggestions", doneSuggestions);
        return result;

    }

    public boolean isHidden(String sku, Context context) {
        String[] skus = prefs.getString("hiddenskus", "").split(" ");
        for (int i = 0; i < skus.length; i++) {
            // Only an exact token match counts; the context parameter plays no part in the check.
            if (skus[i].equals(sku)) {
                return true;
            }
        }
        return false;
    }


    public void removeDoneSuggestions(String suggestions) {
        Set<String> skuList = new HashSet<String>();
        // Input such as "[a, b]" loses its brackets and is split on commas with any surrounding
        // whitespace, giving {a, b}.
        for (String sku : Arrays.asList(suggestions.replace("[", "").replace("]", "").split("\\s*,\\s*"))) {
            skuList.add(sku);
        }


        Map<String, String> checkpacks = getCheckPacks();
        Map<String, String> durations = getDurationsPassed();
        List<String> okIds = getAlwaysOkIds();
        Set<String> okIdSet = new HashSet<String>();
        for (String s : okIds) okIdSet.add(s);

        for (String sku : skuList) {
            // Each sku is removed from just the first list that holds it, checked in the order
            // check packs, durations, ok ids.
            if (checkpacks.containsKey(sku)) {
                checkpacks.remove(sku);
            } else if (durations.containsKey(sku)) {
                durations.remove(sku);
            } else if (okIdSet.contains(sku)) okIdSet.remove(sku);
        }
        String data = "";
        for (Map.Entry<String, String> entry : durations.entrySet()) {
            if (!data.equals("")) data += " ";
            // Pairs are written as key then value, the order getCheckPacks and getDurationsPassed
            // read back.
            data += entry.getKey() + " " + entry.getValue();
        }
        editor.putString("durationpassed", data);
        editor.commit();

        data = "";
        for (Map.Entry<String, String> entry : checkpacks.entrySet()) {
            if (!data.equals("")) data += " ";
            data += entry.getKey() + " " + entry.getValue();
        }
        editor.putString("checkpack", data);
        editor.commit();
        data = "";
        for (String s : okIdSet) {
            if (!data.equals("")) data += " ";
            data += s;
        }
        editor.putString("alwaysokids", data);
        editor.commit();

    }


    public void markTutorialFinished() {
        editor.putBoolean("tutorial-finished", true);
        editor.commit();
    }

    public boolean isTutorialFinished() {
        return prefs.getBoolean("tutorial-finished", false);
    }

    public void setCurrentProduct(String sku) {
        editor.putString("current-product", sku);
        editor.commit();
    }

    public String getCurrentProduct() {
        return prefs.getString("current-product", null);
    }

    public void setDeveloperKey(String key){
        editor.putString("developer-key" , key);
        editor.commit();
    }

    public String getDeveloperKey(){
        // "no-key" is returned when no developer key has been stored.
        return prefs.getString("developer-key" , "no-key");
    }

    public void setDirect(Boolean bool){
        editor.putBoolean("isDirect", bool);
        editor.commit();
    }

    public void clearCurrentProduct() {
        editor.remove("current-product");
        editor.commit();
    }

    public boolean hasCurrentProduct() {
        // This tests for the key itself, so the result turns false only after clearCurrentProduct
        // removes it.
        return prefs.contains("current-product");
    }
}
