/*
 * Holds an order's number, date and key as public strings, set by the constructor yet
 * reassignable.
 */
package order;

public class OrderItem {

    public String orderNumber;
    public String orderDate;
    public String key;

    public OrderItem(String orderNumber, String orderDate, String key) {
        this.orderNumber = orderNumber;
        this.orderDate = orderDate;
        this.key = key;
    }
}
