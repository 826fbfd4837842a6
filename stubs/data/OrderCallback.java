// Stand-in for the order database's value listener.
package data;

public interface OrderCallback {
    void onDataChange(OrderBatch orderBatch);

    void onCancelled(OrderEvent orderEvent);
}
