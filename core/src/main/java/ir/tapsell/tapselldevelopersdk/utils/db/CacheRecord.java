/*
 * Records when a cache entry was made and its synced and deleted flags, set only by the
 * two-argument constructor.
 */
package ir.tapsell.tapselldevelopersdk.utils.db;

import java.util.Date;

public class CacheRecord {

    /**
     * 1000 * 60 * 60 gives 3,600,000 milliseconds.
     */
    public static final Long ONE_HOUR_MILLIS = (long) 1000 * 60L * 60L;
    private Long timestamp;
    private Boolean synced;
    private Boolean deleted;

    /**
     * Leaves all three fields null.
     */
    public CacheRecord() {

    }

    public CacheRecord(Boolean deleted, Boolean synced) {
        this.timestamp = new Date().getTime();//milli-second
        this.synced = synced;
        this.deleted = deleted;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Boolean getSynced() {
        return synced;
    }

    public Boolean getDeleted() {
        return deleted;
    }
}
