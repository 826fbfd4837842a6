// Stand-in for the order database's reference to one location of the tree (see DataManager).
package data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import node.OrderField;
import purchase.PurchaseParser;

public class DataWriter {
    final DataManager manager;
    final List<String> path;

    DataWriter(DataManager manager, List<String> path) {
        this.manager = manager;
        this.path = path;
    }

    public DataWriter child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DataWriter(manager, childPath);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    // A null value removes the location and everything below it.
    public void setValue(Object value) {
        manager.write(path, value);
    }

    // A child with a new unique key; keys made later sort after earlier ones.
    public DataWriter push() {
        manager.lastPushTime = Math.max(System.currentTimeMillis(), manager.lastPushTime + 1);
        return child(String.format(Locale.US, "%013d", manager.lastPushTime));
    }

    // Calls onDataChange now, and again after every change at or below this location.
    public void addListener(OrderCallback callback) {
        manager.addListener(this, callback);
    }

    void notify(OrderCallback callback) {
        callback.onDataChange(new OrderBatch(this, PurchaseParser.from(new OrderField(manager.read(path)))));
    }
}
