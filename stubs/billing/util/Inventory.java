// Stand-in for the billing helper's billing.util.Inventory: the purchases owned, by SKU. The
// stand-in's inventory query always answers with an empty one (nothing was paid for).
package billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    public final Map<String, Purchase> purchaseMap = new HashMap<>();
}
