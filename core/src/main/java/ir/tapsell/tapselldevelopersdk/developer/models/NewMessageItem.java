/*
 * Gson-filled support message that is also Serializable, so it can travel in an Intent inside
 * ReportMessageListResponse.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.io.Serializable;

/**
 * One support message. creationDate is in milliseconds since the epoch.
 */
public class NewMessageItem implements NoProguard, Serializable {

    /**
     * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;

    @SerializedName("messageBody")
    private String messageBody;

    @SerializedName("creationDate")
    private long creationDate;

    public String getTitle() {
        return title;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public long getCreationDate() {
        return creationDate;
    }
}
