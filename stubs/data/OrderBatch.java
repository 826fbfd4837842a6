// Stand-in for the order database's snapshot: a location and the data read there.
package data;

import purchase.PurchaseParser;

public class OrderBatch {
    public DataWriter writer;
    public PurchaseParser parser;

    public OrderBatch(DataWriter writer, PurchaseParser parser) {
        this.writer = writer;
        this.parser = parser;
    }
}
