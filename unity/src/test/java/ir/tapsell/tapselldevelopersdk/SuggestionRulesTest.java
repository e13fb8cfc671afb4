/*
 * Checks three steps of the suggestion flow on the shared wall fixture. It checks which parsed
 * suggestions and products survive filter, given the packages installed through
 * PreferencesRulesTest.install and the hidden SKUs. It checks which completion strategies mark a
 * selected suggestion done right away and which only get marked on the server. It also checks that
 * a suggestion with start type 2 starts the service whose intent filter matches its action and
 * data.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.IntentFilter;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Which suggestions a device is offered (filter and preCheck), when a selected one is done, and what it starts. */
public class SuggestionRulesTest extends BaseWallTest {

    /**
     * Builds a suggestion that differs only in title and validation rule, with a fresh random id
     * so no two suggestions in one list collide.
     */
    private static String rule(String title, String rule) {
        return suggestion(UUID.randomUUID(), title, "market://x", "Ask", rule, "");
    }

    @Test
    public void filterDropsSuggestionsWhoseRuleFailsAndHiddenProducts() {
        PreferencesRulesTest.install(host, "app.installed", 5);
        prefs().hideSku("gem");
        // The package app.installed is at version 5. None and PackageNot app.missing pass, and
        // PackageNot app.installed fails. PackageExist app.installed passes with no version or
        // with 5 but fails with 6. PackageExist app.missing fails and Imei is dropped. The hidden
        // gem leaves only gold among the products.
        SuggestionsListResponse response = GsonHelper.getCustomGson().fromJson("{\"suggestions\":["
                + rule("none", "None") + "," + rule("not-installed", "PackageNot app.installed") + ","
                + rule("not-missing", "PackageNot app.missing") + "," + rule("exists", "PackageExist app.installed") + ","
                + rule("exists-v5", "PackageExist app.installed 5") + "," + rule("exists-v6", "PackageExist app.installed 6") + ","
                + rule("exists-missing", "PackageExist app.missing") + "," + rule("imei", "Imei")
                + "],\"availableProductItems\":[" + product("gem", 30) + "," + product("gold", 50) + "]}", SuggestionsListResponse.class);
        response.initSuggestions();
        response.filter(host);

        List<String> titles = new ArrayList<String>();
        for (SuggestedCallToActionsItem item : response.getSuggestions())
            titles.add(item.getTitle());
        // The survivors keep the order they had in the JSON.
        assertEquals(Arrays.asList("none", "not-missing", "exists", "exists-v5"), titles);
        assertEquals(1, response.getAvailableProductItems().size());
        assertEquals("gold", response.getAvailableProductItems().get(0).getSku());
    }

    @Test
    public void completionStrategyDecidesWhenASelectedSuggestionIsDone() throws Exception {
        PreferencesRulesTest.install(host, "app.installed", 1);
        List<String> ids = new ArrayList<String>();
        // Each case is an action and a completion strategy, and the strategy string is passed as
        // the title too. The installed package is at version 1, so only the first Check case finds
        // its package.
        String[][] cases = {{"market://x", "Always"}, {"market://x", "Check app.installed"}, {"market://x", "Check app.missing"},
                {"market://x", "Duration 0"}, {"market://x", "Ask"}, {"PlayVideo:::v.mp4", "Always"}, {"WebView:::http://127.0.0.1:1/", "Always"}};
        for (String[] c : cases) {
            UUID id = UUID.randomUUID();
            ids.add(id.toString());
            server.load("{\"suggestions\":[" + suggestion(id, c[1], c[0], c[1], "None", "") + "]}");
            item(suggestion(id, c[1], c[0], c[1], "None", "")).selectItem(host, new ProgressDialog(host));
        }
        Thread.sleep(5);
        // After the pause, only Always on a market action, Check of the installed package and
        // Duration 0 are done locally. Check of a missing package, Ask, and Always on video or web
        // view actions are not.
        assertEquals(new HashSet<Object>(Arrays.asList(ids.get(0), ids.get(1), ids.get(3))), new HashSet<Object>((List<?>) prefs().getDoneSuggestions().get("doneSuggestions")));
        waitForRequests();
        // Marking on the server does not depend on completion: all seven ids are marked once the
        // requests finish.
        assertEquals(new HashSet<String>(ids), server.getMarkedSuggestions().keySet());
    }

    @Test
    public void serviceSuggestionStartsTheServiceThatAnswersItsIntent() throws Exception {
        // The service answers only an intent that has both the action and the svc scheme, so a
        // match proves both were set.
        ComponentName runner = new ComponentName("com.example.svc", "com.example.svc.Runner");
        IntentFilter filter = new IntentFilter("com.example.RUN");
        filter.addDataScheme("svc");
        shadowOf(host.getPackageManager()).addServiceIfNotPresent(runner);
        shadowOf(host.getPackageManager()).addIntentFilterForService(runner, filter);
        // The start type and action are added by replacing the closing brace of the generated
        // object.
        String json = suggestion(UUID.randomUUID(), "Run", "svc://go", "Always", "None", "")
                .replace("}", ",\"startType\":2,\"actionOnClickType\":\"com.example.RUN\"}");
        server.load("{\"suggestions\":[" + json + "]}");
        item(json).selectItem(host, new ProgressDialog(host));
        // Polls with peek so the recorded start is still there for getNextStartedService to read.
        waitFor(new Check() {
            public boolean done() {
                return shadowOf(host).peekNextStartedService() != null;
            }
        });
        assertEquals(runner, shadowOf(host).getNextStartedService().getComponent());
    }
}
