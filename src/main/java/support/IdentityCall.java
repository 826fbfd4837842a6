/*
 * Declares one no-argument call returning an untyped Object result.
 */
package support;

// A call that BatteryFormatter.callWithClearedIdentity may repeat with the caller's identity cleared.
public interface IdentityCall {
    Object call();
}
