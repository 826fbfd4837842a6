package internal;

// State shared by the users of one instance.
public class SharedState {
}
