// Stand-in for the remote order database's entry point (the app's database instance).
// The server can't be had here: the data lives in one in-process tree, and listeners are
// called synchronously on the caller's thread after every write.
package data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataManager {
    private static DataManager instance;

    final TreeMap<String, Object> root = new TreeMap<>();
    final List<DataWriter> listenerRefs = new ArrayList<>();
    final List<OrderCallback> listeners = new ArrayList<>();
    long lastPushTime;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public DataWriter getReference() {
        return new DataWriter(this, new ArrayList<String>());
    }

    Object read(List<String> path) {
        Object value = root;
        for (String name : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(name);
        }
        return copy(value);
    }

    @SuppressWarnings("unchecked")
    void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) copy(value));
            }
        } else {
            TreeMap<String, Object> parent = root;
            for (String name : path.subList(0, path.size() - 1)) {
                Object next = parent.get(name);
                if (!(next instanceof TreeMap)) {
                    if (value == null) {
                        parent = null;
                        break;
                    }
                    next = new TreeMap<String, Object>();
                    parent.put(name, next);
                }
                parent = (TreeMap<String, Object>) next;
            }
            String key = path.get(path.size() - 1);
            if (parent != null) {
                if (value == null) {
                    parent.remove(key);
                } else {
                    parent.put(key, copy(value));
                }
            }
        }
        for (int i = 0; i < listeners.size(); i++) {
            List<String> listenerPath = listenerRefs.get(i).path;
            int common = Math.min(listenerPath.size(), path.size());
            if (listenerPath.subList(0, common).equals(path.subList(0, common))) {
                listenerRefs.get(i).notify(listeners.get(i));
            }
        }
    }

    void addListener(DataWriter reference, OrderCallback callback) {
        listenerRefs.add(reference);
        listeners.add(callback);
        reference.notify(callback);
    }

    private static Object copy(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> copy = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return copy;
        }
        return value;
    }
}
