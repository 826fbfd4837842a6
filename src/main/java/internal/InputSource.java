package internal;

// The input that a StreamSeeker reads.
public class InputSource {
}
