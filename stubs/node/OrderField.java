// Stand-in for the order database's data node: a value read from the tree (a leaf value,
// a map of children, or null where nothing is stored).
package node;

import java.util.Map;

import path.DataPath;

public class OrderField {
    private final Object value;

    public OrderField(Object value) {
        this.value = value;
    }

    public OrderField getChild(DataPath path) {
        return new OrderField(value instanceof Map ? ((Map<?, ?>) value).get(path.name) : null);
    }

    public Object getValue() {
        return value;
    }
}
