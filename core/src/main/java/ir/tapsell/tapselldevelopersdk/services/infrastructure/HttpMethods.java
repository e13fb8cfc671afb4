package ir.tapsell.tapselldevelopersdk.services.infrastructure;

/**
 * Only GET exists; its name() is the method string sent.
 */
public enum HttpMethods {
    GET
}
