package ir.tapsell.tapselldevelopersdk.utils.paralleljobs;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Reports each stored parallel job ("callToActionId suggestionId checker", see
 * SharedPreferenceHelper.addParallelJob) to its suggestion's status url in the background. A job
 * is removed once the server accepts it; a failed one stays for the next start.
 */
public class ParallelJobStarter {

    public static void start(Context context) {
        String jobs = SharedPreferenceHelper.getInstance(context).getParallelJobs();
        if (jobs == null)
            return;
        for (String job : jobs.split(":::")) {
            String[] parts = job.split(" ");
            final UUID suggestionId = UUID.fromString(parts[1]);
            Map<String, String> params = new HashMap<String, String>();
            params.put("callToActionId", parts[0]);
            params.put("parallelJobChecker", parts[2]);
            HttpRequestSample<Void, Void> request = new HttpRequestSample<Void, Void>(ApiUrls.getSuggestionStatusUrl(suggestionId.toString()), params, "POST", context) {
                @Override
                public Void successfull(String result, Void data) {
                    SharedPreferenceHelper.getInstance(context).removeParallelJob(suggestionId);
                    return null;
                }

                @Override
                public Void failed(int code, Void data) {
                    return null;
                }
            };
            HttpConnectionHelper.getInstance().makeHttpConnection(request, context);
        }
    }
}
