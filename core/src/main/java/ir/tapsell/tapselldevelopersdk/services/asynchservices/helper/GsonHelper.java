/*
 * Lazily builds one default Gson, without custom adapters or a naming policy, and hands the same
 * instance to every caller.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson used to read the server's answers and to write JSON request bodies.
 */
public class GsonHelper {

    private static Gson gson;

    public static Gson getCustomGson() {
        if (gson == null)
            gson = new GsonBuilder().create();
        return gson;
    }
}
