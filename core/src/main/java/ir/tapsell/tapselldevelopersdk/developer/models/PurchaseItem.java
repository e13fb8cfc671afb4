/*
 * One purchase record pairing a product sku string with a UUID purchase id, set and read through
 * plain accessors.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.util.UUID;

public class PurchaseItem implements NoProguard {

private String sku;
private UUID guid;


public String getSku() {
return sku;
}


public void setSku(String sku) {
this.sku = sku;
}


public UUID getGuid() {
return guid;
}


public void setGuid(UUID guid) {
this.guid = guid;
}

}
