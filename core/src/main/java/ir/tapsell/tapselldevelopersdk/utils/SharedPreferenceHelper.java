/*
 * Persists the SDK's local state in one private SharedPreferences file named tapselldata: token
 * data, session times, hidden and purchased skus, suggestion completion records, parallel jobs and
 * several JSON-serialized models. getInstance keeps one shared helper, and each setter writes
 * through the single Editor and commits synchronously before returning. Several lists are stored
 * as delimited strings. Hidden skus and always-ok kids are separated by spaces, check-pack and
 * duration-passed data are space-separated pairs, parallel jobs are joined by ":::" and purchased
 * skus by commas. getDoneSuggestions reads the three suggestion stores together, and
 * removeDoneItems deletes given kids from them.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;

import ir.tapsell.tapselldevelopersdk.services.tokenhelper.TokenInfo;
import ir.tapsell.tapselldevelopersdk.utils.advertiserinfo.AdInfo;
import ir.tapsell.tapselldevelopersdk.utils.report.FullReportModel;
import ir.tapsell.tapselldevelopersdk.utils.state.CtaAvailabilityState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SharedPreferenceHelper {

    /**
     * Created once in the constructor and reused by every write. Each setter ends with commit,
     * which writes to disk before returning.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private static SharedPreferenceHelper instance;
    /**
     * Kept for package manager access in getDoneSuggestions.
     */
    private Context context;

    public SharedPreferenceHelper(Context context) {

        prefs = context.getSharedPreferences("tapselldata", Context.MODE_PRIVATE);
        editor = prefs.edit();
        this.context = context;
    }

    /**
     * The first context passed creates the shared helper. Later calls ignore their argument and
     * return that same instance.
     */
    public static SharedPreferenceHelper getInstance(Context context) {
        if (instance == null)
            instance = new SharedPreferenceHelper(context);
        return instance;
    }

    public void saveToken(TokenInfo tokenInfo) {

        editor.putLong("tDiff", tokenInfo.getTimeDiff());
        editor.putString("validityDate", tokenInfo.getValidityDate());
        editor.putString("newKey", tokenInfo.getNewKey());
        editor.commit();
    }

    public TokenInfo getToken() {
        // A missing key or date comes back as null, and a missing time difference as 0.
        return new TokenInfo(prefs.getString("newKey", null), prefs.getString("validityDate", null), prefs.getLong("tDiff", 0L));
    }

    public void setLastMessageGet(long timestamp) {
        editor.putLong("lastmessageget", timestamp);
        editor.commit();
    }

    /**
     * Skus must not contain spaces, because the stored string is split on spaces when read.
     */
    public void hideSku(String sku) {
        String hiddens = prefs.getString("hiddenskus", "");
        String[] hiddenArray = hiddens.split(" ");
        Set<String> hiddenSet = new HashSet<>();
        // Splitting an empty string yields one empty element, so the set is only filled when
        // something is stored.
        if (!hiddens.equals("")) {
            for (int i = 0; i < hiddenArray.length; i++)
                hiddenSet.add(hiddenArray[i]);
        }
        // Appending only when the sku is absent keeps each one once: hiding "a", then "b", then
        // "a" stores "a b".
        if (!hiddenSet.contains(sku)) {
            if (!hiddens.equals(""))
                hiddens += " ";
            hiddens += sku;
            editor.putString("hiddenskus", hiddens);
            editor.commit();
        }
    }

    public void unhideSku(String sku) {
        String hiddens = prefs.getString("hiddenskus", "");
        String[] hiddenArray = hiddens.split(" ");
        Set<String> hiddenSet = new HashSet<>();
        // Entries pass through a HashSet, so the rewritten string may list the remaining skus in a
        // different order than before.
        for (int i = 0; i < hiddenArray.length; i++)
            hiddenSet.add(hiddenArray[i]);
        hiddenSet.remove(sku);
        hiddens = "";
        for (String s : hiddenSet) {
            if (!hiddens.equals(""))
                hiddens += " ";
            hiddens += s;
        }
        // The string is written back even when the sku was not hidden.
        editor.putString("hiddenskus", hiddens);
        editor.commit();
    }

    public long getLastMessageGet() {
        return prefs.getLong("lastmessageget", 0);
    }

    public boolean isSkuHidden(String sku, Context context) {
        String hiddens = prefs.getString("hiddenskus", "");
        String[] hiddenArray = hiddens.split(" ");
        // Only whole entries match: with "ab cd" stored, "ab" counts as hidden but "a" does not.
        for (int i = 0; i < hiddenArray.length; i++)
            if (hiddenArray[i].equals(sku))
                return true;
        return false;
    }

    public int getUserTapCoin() {
        return prefs.getInt("usertapcoin", 0);
    }

    public void setUserTapCoin(int tapcoin) {
        editor.putInt("usertapcoin", tapcoin);
        editor.commit();
    }

    /**
     * Appends a "kid expiry" pair, where expiry is now plus durationMilis in epoch milliseconds; a
     * 60000 ms duration marked at time 1000 stores 61000. Earlier pairs for the same kid are kept,
     * and getDurationPassedMap uses the last one.
     */
    public void markDurationPassed(String durationkid, long durationMilis) {
        String states = prefs.getString("durationpassed", "");
        if (!states.equals(""))
            states += " ";
        states += durationkid + " " + (new Date().getTime() + durationMilis);
        editor.putString("durationpassed", states);
        editor.commit();
    }

    /**
     * There is no duplicate check, so adding the same kid twice stores it twice.
     */
    public void addAlwaysOkKid(String kid) {
        String states = prefs.getString("alwaysokids", "");
        if (!states.equals(""))
            states += " ";
        states += kid;
        editor.putString("alwaysokids", states);
        editor.commit();
    }

    /**
     * Stored as "kid pack" pairs. Existing pairs are loaded keyed by pack, so each pack keeps one
     * kid, and are then rebuilt in HashMap order. The new pair is appended only if its pack is
     * absent, so a pack already stored keeps its existing kid.
     */
    public void addCheckPack(String kid, String pack) {
        String states = prefs.getString("checkpack", "");
        String[] statarr = states.split(" ");
        Map<String, String> map = new HashMap<>();
        // The length check skips an empty store, whose split gives a single empty string.
        if (statarr.length >= 2)
            for (int i = 0; i < statarr.length; i += 2)
                map.put(statarr[i + 1], statarr[i]);
        String toss = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!toss.equals(""))
                toss += " ";
            toss += entry.getValue();
            toss += " ";
            toss += entry.getKey();
        }
        if (!map.containsKey(pack)) {
            if (!toss.equals(""))
                toss += " ";
            toss += kid;
            toss += " ";
            toss += pack;
        }
        editor.putString("checkpack", toss);
        editor.commit();
    }

    public List<String> getAlwaysOkKids() {
        List<String> list = new ArrayList<>();
        String[] kids = prefs.getString("alwaysokids", "").split(" ");
        // A stored string shorter than two characters, including the empty default, gives an empty
        // list rather than a list holding one empty string.
        if (prefs.getString("alwaysokids", "").length() < 2)
            return new ArrayList<>();
        for (String s : kids)
            list.add(s);
        return list;
    }

    /**
     * Reads "kid pack" pairs into a kid-to-pack map. With an empty store the split has one
     * element, so length / 2 is 0 and the loop does not run.
     */
    public Map<String, String> getCheckPackMap() {
        Map<String, String> map = new HashMap<>();
        String[] kids = prefs.getString("checkpack", "").split(" ");
        for (int i = 0; i < kids.length / 2; i++)
            map.put(kids[i * 2], kids[i * 2 + 1]);
        return map;
    }

    /**
     * Reads "kid expiry" pairs into a kid-to-expiry map. A later pair for the same kid replaces an
     * earlier one.
     */
    public Map<String, String> getDurationPassedMap() {
        Map<String, String> map = new HashMap<>();
        String[] kids = prefs.getString("durationpassed", "").split(" ");
        for (int i = 0; i < kids.length / 2; i++)
            map.put(kids[i * 2], kids[i * 2 + 1]);
        return map;
    }


    /**
     * Returns a map with the single key "doneSuggestions". Its list holds every always-ok kid,
     * every check-pack kid whose package is installed, and every duration kid whose expiry is
     * before now. A kid found in more than one store is listed once per store.
     */
    public Map<String, Object> getDoneSuggestions() {
        Map<String, Object> complexMap = new HashMap<>();

        Map<String, String> checkPackMap = getCheckPackMap();
        Map<String, String> durationPassedMap = getDurationPassedMap();
        List<String> doneSuggestions = new ArrayList<>();

        doneSuggestions.addAll(getAlwaysOkKids());
        // Flags of 0 request basic package info; only the package names are used.
        List<PackageInfo> packList = context.getPackageManager()
                .getInstalledPackages(0);

        List<String> packageNames = new ArrayList<>();
        for (PackageInfo pi : packList) {
            packageNames.add(pi.packageName);
        }
        for (Map.Entry<String, String> entry : checkPackMap.entrySet()) {
            if (packageNames.contains(entry.getValue()))
                doneSuggestions.add(entry.getKey());
        }
        for (Map.Entry<String, String> entry : durationPassedMap.entrySet()) {
            // The comparison is strict: with expiry 61000, the kid counts as done only once the
            // clock reads 61001 or later.
            if (Long.parseLong(entry.getValue()) < new Date().getTime()) {
                doneSuggestions.add(entry.getKey());
            }
        }

        complexMap.put("doneSuggestions",doneSuggestions);
        return complexMap;
    }

    /**
     * Generated on the first call and stored, so later calls return the same value until the
     * "imei" key is removed.
     */
    public String getImei(){
        String imei= prefs.getString("imei","");
        if (imei.equals("")) {
            imei=generateRandomId();
            editor.putString("imei",imei);
            editor.commit();
        }
        return imei;
    }

    private String generateRandomId(){
        // The value is "G" followed by the signed decimal of a random UUID's high 64 bits, so it
        // may contain a minus sign, for example "G-42".
        return "G" + UUID.randomUUID().getMostSignificantBits();
    }

    public void removeDoneItems(String items) {
        Set<String> set = new HashSet<>();
        // Accepts a bracketed comma list: brackets are stripped and the text is split on commas
        // with their surrounding spaces, so "[k1, k2]" becomes k1 and k2.
        String[] s = items.replace("[", "").replace("]", "").split("\\s*,\\s*");
        List<String> suggestions = Arrays.asList(s);
        for (String item : suggestions) {
            set.add(item);
        }
        Map<String, String> checkPackMap = getCheckPackMap();
        Map<String, String> durationPassedMap = getDurationPassedMap();
        List<String> alwaysOkList = getAlwaysOkKids();
        Set<String> alwaysOkKids = new HashSet<>();
        for (String kid : alwaysOkList)
            alwaysOkKids.add(kid);

        // Each kid is removed only from the first store that holds it, checked in the order
        // check-pack, duration-passed, always-ok. A kid present in two stores is left in the later
        // one.
        for (String key : set) {
            if (checkPackMap.containsKey(key))
                checkPackMap.remove(key);
            else if (durationPassedMap.containsKey(key))
                durationPassedMap.remove(key);
            else if (alwaysOkKids.contains(key))
                alwaysOkKids.remove(key);
        }

        // All three stores are rewritten, even unchanged ones, as space-separated text in the same
        // layout their getters read.
        String states = "";
        for (Map.Entry<String, String> entry : durationPassedMap.entrySet()) {
            if (!states.equals(""))
                states += " ";
            states += entry.getKey();
            states += " ";
            states += entry.getValue();
        }
        editor.putString("durationpassed", states);
        editor.commit();

        states = "";
        for (Map.Entry<String, String> entry : checkPackMap.entrySet()) {
            if (!states.equals(""))
                states += " ";
            states += entry.getKey();
            states += " ";
            states += entry.getValue();
        }
        editor.putString("checkpack", states);
        editor.commit();

        states = "";
        // Rebuilt from a HashSet, so duplicates collapse and the order may change.
        for (String kid : alwaysOkKids) {
            if (!states.equals(""))
                states += " ";
            states += kid;
        }
        editor.putString("alwaysokids", states);
        editor.commit();
    }

    public void setTutorialFinished(){
        editor.putBoolean("tutorial-finished", true);
        editor.commit();
    }

    public boolean isTutorialFinished(){
        return prefs.getBoolean("tutorial-finished", false);
    }

    public void setCurrentProduct(String sku){
        editor.putString("current-product", sku);
        editor.commit();
    }

    public String getCurrentProduct(){
        return prefs.getString("current-product", null);
    }

    public void setDeveloperKey(String key){
        editor.putString("developer-key", key);
        editor.commit();
    }

    public String getDeveloperKey(){
        // Returns "no-key" when no key has been stored.
        return prefs.getString("developer-key", "no-key");
    }

    public void setDirect(Boolean bool){
        editor.putBoolean("isDirect", bool);
        editor.commit();
    }

    public Boolean isDirect(){
        return prefs.getBoolean("isDirect", false);
    }

    public void clearCurrentProduct() {
        editor.remove("current-product");
        editor.commit();
    }

    public boolean hasCurrentProduct() {
        return prefs.contains("current-product");
    }

    public FullReportModel getLastSentPackagesInfo(){
        String modelStr = prefs.getString("last-sent-packages-info", null);
        if (modelStr == null)
            return null;
        // Returns null when nothing was saved. Otherwise it rebuilds the model from the JSON
        // written by setLastSentPackagesInfo.
        return new Gson().fromJson(modelStr, FullReportModel.class);
    }

    public void setLastSentPackagesInfo(FullReportModel model) {

        Gson gson = new Gson();
        String json = gson.toJson(model);
        editor.putString("last-sent-packages-info", json);
        editor.commit();
    }

    public Long getLastReportDate() {
        return prefs.getLong("last-report-date", 0L);
    }

    public void setLastReportDate(Long lastReportDate){
        editor.putLong("last-report-date", lastReportDate);
        editor.commit();
    }

    /**
     * Each job is stored as "callToActionId suggestionId parallelJobChecker", and jobs are joined by ":::".
     */
    public void addParallelJob(String parallelJobChecker, UUID suggestionId, UUID callToActionId) {
        // The first job is stored bare and later ones are prefixed with ":::", so two jobs give
        // "c1 s1 j1:::c2 s2 j2". parallelJobChecker must not contain spaces or ":::", or
        // removeParallelJob will not read it back whole.
        String jobs = prefs.getString("parallel-jobs", null);
        if (jobs == null)
            editor.putString("parallel-jobs", callToActionId + " " + suggestionId + " " + parallelJobChecker);
        else
            editor.putString("parallel-jobs", jobs + ":::" + callToActionId + " " + suggestionId + " " + parallelJobChecker);
        editor.commit();
    }

    public String getParallelJobs(){
        return prefs.getString("parallel-jobs", null);
    }
    public void removeParallelJob(UUID suggestionId){
        String jobs = prefs.getString("parallel-jobs", null);
        if (jobs == null)
            return;
        String toss = "";
        // Set to 1 once any job is kept. If it stays 0, the key is removed instead of being stored
        // empty, so getParallelJobs returns null again.
        int i = 0;
        String[] sqs = jobs.split(":::");
        for (String s : sqs) {
            String[] arr = s.split(" ");
            String callToActionId = arr[0], suggestionIdText = arr[1], parallelJobChecker = arr[2];
            // Jobs whose suggestionId matches are dropped. The rest are written back in their original
            // order.
            if (!suggestionIdText.equals(suggestionId.toString())) {
                i = 1;
                if (toss.length() > 0)
                    toss += ":::";
                toss += callToActionId + " " + suggestionIdText + " " + parallelJobChecker;
            }
        }
        if (i==0)
            editor.remove("parallel-jobs");
        else
            editor.putString("parallel-jobs", toss);
        editor.commit();
    }

    public Long getLastSessionDuration(){
        // Returns -1 until startSession has run twice, because the first call only creates the
        // start and update times.
        return prefs.getLong("last-session-duration",-1L);
    }

    public void startSession(){
        // Before resetting, the previous session's length is saved as update minus initiation:
        // started at 1000 and last updated at 61000 gives 60000 ms.
        if (prefs.contains("session-initiation-date") && prefs.contains("session-update-date")){
            Long initiationDate = prefs.getLong("session-initiation-date", -1L);
            Long updateDate = prefs.getLong("session-update-date", -1L);
            editor.putLong("last-session-duration", updateDate - initiationDate);
        }
        editor.putLong("session-initiation-date", (new Date()).getTime());
        editor.putLong("session-update-date", (new Date()).getTime());
        editor.commit();
    }

    public void updateSessionTime(){
        // Only the latest update time counts toward the duration that the next startSession saves.
        editor.putLong("session-update-date", (new Date()).getTime());
        editor.commit();
    }

    public void setLastAudioVolume(int volume){
        editor.putInt("last-audio-volume", volume);
        editor.commit();
    }

    public int getLastAudioVolume(){
        // Returns -1 when no volume has been saved.
        return prefs.getInt("last-audio-volume", -1);
    }

    /**
     * AdInfo, like CtaAvailabilityState below, is stored as Gson JSON, and its getter returns null
     * when the key is absent.
     */
    public void setAdInfo(AdInfo adInfo) {
        String s = new Gson().toJson(adInfo);
        editor.putString("ad-info", s);
        editor.commit();
    }

    public AdInfo getAdInfo() {
        String s = prefs.getString("ad-info", null);
        if (s == null)
            return null;
        return new Gson().fromJson(s, AdInfo.class);
    }

    public void saveCtaAvailabilityState(CtaAvailabilityState state) {
        String s = new Gson().toJson(state);
        editor.putString("cta-availability-state", s);
        editor.commit();
    }

    public CtaAvailabilityState getCtaAvailabilityState() {
        String s = prefs.getString("cta-availability-state", null);
        if (s == null)
            return null;
        return new Gson().fromJson(s, CtaAvailabilityState.class);
    }

    public void removeCtaAvailabilityState() {
        editor.remove("cta-availability-state");
        editor.commit();
    }

    public void setLoggedIn(boolean loggedIn) {
        editor.putBoolean("logged-in", loggedIn);
        editor.commit();
    }

    /**
     * These generic accessors share the file with the typed methods, so keys such as "imei" or
     * "current-product" can be read, overwritten or removed here as well.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void removeString(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * Skus are joined by commas. Returns null when none is stored.
     */
    public String getPurchasedSkus() {
        return prefs.getString("purchased-skus", null);
    }

    /**
     * The sku is appended without a duplicate check: adding a, then b, then a stores "a,b,a".
     */
    public void addPurchasedSku(String sku) {
        String skus = prefs.getString("purchased-skus", null);
        if (skus == null)
            editor.putString("purchased-skus", sku);
        else
            editor.putString("purchased-skus", skus + "," + sku);
        editor.commit();
    }

    public void removePurchasedSkus() {
        editor.remove("purchased-skus");
        editor.commit();
    }
}
