// Stand-in for the order database's snapshot node wrapper: iterates the node's children.
package purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import node.OrderField;
import path.DataPath;

public class PurchaseParser implements Iterable<PurchaseEntry> {
    public OrderField node;

    private PurchaseParser(OrderField node) {
        this.node = node;
    }

    public static PurchaseParser from(OrderField node) {
        return new PurchaseParser(node);
    }

    @Override
    public Iterator<PurchaseEntry> iterator() {
        List<PurchaseEntry> entries = new ArrayList<>();
        if (node.getValue() instanceof Map) {
            for (Object name : ((Map<?, ?>) node.getValue()).keySet()) {
                DataPath childKey = new DataPath((String) name);
                entries.add(new PurchaseEntry(childKey, node.getChild(childKey)));
            }
        }
        return entries.iterator();
    }
}
