/*
 * Gson-filled message list that is Serializable, so an activity can receive it whole in an Intent
 * extra.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Support messages and the time to ask for newer ones from next time. Travels in an Intent to
 * MessagesList.
 */
public class ReportMessageListResponse implements NoProguard, Serializable {

    /**
     * Fixed version id, so a serialized copy reads back as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("messages")
    private List<NewMessageItem> messages = new ArrayList<NewMessageItem>();

    /**
     * Stays 0 when the answer omits the key.
     */
    @SerializedName("newCheckDate")
    private long newCheckDate;

    public List<NewMessageItem> getMessages() {
        return messages;
    }

    public long getNewCheckDate() {
        return newCheckDate;
    }
}
