// Stand-in for the order database's value conversion: the stored value as the asked type.
package convert;

public class ValueConverter {
    public static <T> T convert(Object value, Class<T> type) {
        return type.cast(value);
    }
}
