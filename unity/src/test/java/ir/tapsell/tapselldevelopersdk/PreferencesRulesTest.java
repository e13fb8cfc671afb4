/*
 * Checks SharedPreferenceHelper's rules for which suggestion ids count as done, and for parallel
 * jobs. fill stores one id under each rule: always-ok, package checks for an installed and a
 * missing package, and durations that have and have not passed. The tests then read the done list,
 * remove what a request sent, or start the parallel jobs against the server.
 */
package ir.tapsell.tapselldevelopersdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;
import ir.tapsell.tapselldevelopersdk.utils.paralleljobs.ParallelJobStarter;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The done-suggestion bookkeeping and the parallel jobs in SharedPreferenceHelper. */
public class PreferencesRulesTest extends BaseWallTest {

    /**
     * Registers the package with Robolectric's package manager so package checks find it
     * installed.
     */
    static void install(android.content.Context context, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @SuppressWarnings("unchecked")
    private HashSet<String> done() {
        // The done ids are compared as a set, so their order does not matter.
        return new HashSet<String>((List<String>) prefs().getDoneSuggestions().get("doneSuggestions"));
    }

    private SharedPreferenceHelper fill() throws Exception {
        install(host, "app.installed", 1);
        SharedPreferenceHelper prefs = prefs();
        prefs.addAlwaysOkKid("k-always");
        prefs.addCheckPack("k-installed", "app.installed");
        prefs.addCheckPack("k-missing", "app.missing");
        // A duration of 0 has passed after the short sleep below, while 60000 ms cannot pass
        // during the test.
        prefs.markDurationPassed("k-passed", 0);
        prefs.markDurationPassed("k-waiting", 60000);
        Thread.sleep(5);
        return prefs;
    }

    @Test
    public void doneSuggestionsAreAlwaysOkInstalledPackagesAndPassedDurations() throws Exception {
        SharedPreferenceHelper prefs = fill();
        // k-missing and k-waiting are left out because their package is absent or their time has
        // not passed.
        assertEquals(new HashSet<String>(Arrays.asList("k-always", "k-installed", "k-passed")), done());

        // One suggestion per package: a second one checking the same package is not kept.
        prefs.addCheckPack("k-same", "app.installed");
        // The map keeps only k-installed and k-missing, since k-same checks a package that is
        // already taken.
        assertEquals(2, prefs.getCheckPackMap().size());
        assertEquals("app.installed", prefs.getCheckPackMap().get("k-installed"));
    }

    @Test
    public void removeDoneItemsForgetsOnlyTheSentSuggestions() throws Exception {
        SharedPreferenceHelper prefs = fill();
        // The list's string form is passed back as the record of what was sent.
        String sent = prefs.getDoneSuggestions().get("doneSuggestions").toString();
        // done while the request was on its way
        prefs.addAlwaysOkKid("k-later");
        prefs.removeDoneItems(sent);
        // Only the id added after the snapshot remains, while the entries not yet done, k-waiting
        // and k-missing, stay in their maps.
        assertEquals(new HashSet<String>(Arrays.asList("k-later")), done());
        assertEquals(1, prefs.getDurationPassedMap().size());
        assertEquals("app.missing", prefs.getCheckPackMap().get("k-missing"));
        assertEquals(1, prefs.getCheckPackMap().size());
    }

    @Test
    public void parallelJobsStayUntilTheServerAcceptsThem() throws Exception {
        UUID known = UUID.randomUUID(), unknown = UUID.randomUUID(), cta = UUID.randomUUID();
        server.load("{\"suggestions\":[" + suggestion(known, "Install", "market://x", "Always", "None", "") + "]}");
        prefs().addParallelJob("checker", known, cta);
        prefs().addParallelJob("checker", unknown, cta);
        ParallelJobStarter.start(host);
        waitForRequests();
        // Starting the jobs and waiting drops the job whose suggestion the server knows; the
        // unknown one stays, stored as cta id, suggestion id and checker name.
        assertEquals(cta + " " + unknown + " checker", prefs().getParallelJobs());

        prefs().removeParallelJob(unknown);
        // With the last job removed, the stored value is null rather than an empty string.
        assertEquals(null, prefs().getParallelJobs());
    }
}
