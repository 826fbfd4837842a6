// Stand-in for the order database's error passed to onCancelled. The in-process tree
// never refuses a read, so nothing makes one.
package data;

public class OrderEvent {
}
