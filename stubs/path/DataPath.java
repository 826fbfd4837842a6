// Stand-in for the order database's child key (one name of a path in the tree).
package path;

public class DataPath {
    public final String name;

    public DataPath(String name) {
        this.name = name;
    }
}
