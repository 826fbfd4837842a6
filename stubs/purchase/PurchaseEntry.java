// Stand-in for one child of an order database snapshot: its key and its node.
package purchase;

import node.OrderField;
import path.DataPath;

public class PurchaseEntry {
    public DataPath childKey;
    public OrderField content;

    public PurchaseEntry(DataPath childKey, OrderField content) {
        this.childKey = childKey;
        this.content = content;
    }
}
