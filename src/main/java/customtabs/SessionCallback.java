/*
 * Declares no methods; CallbackBinder lets an implementation be passed as a Binder.
 */
package customtabs;

import android.os.Binder;

// The callback of a custom tabs session; newSession sends its binder to the service.
public interface SessionCallback {

    class CallbackBinder extends Binder implements SessionCallback {
    }
}
