package ir.tapsell.tapselldevelopersdk;

/**
 * Marker for classes whose names and members must survive shrinking (models read by Gson and
 * classes called by the host).
 */
public interface NoProguard {
}
