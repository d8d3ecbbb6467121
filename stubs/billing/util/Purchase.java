// Stand-in for the billing helper's billing.util.Purchase: one owned item, its SKU and its
// purchase state (0 is purchased). The stand-in never creates one: no purchase can be made here.
package billing.util;

public class Purchase {
    public String sku;
    public int purchaseState;
}
