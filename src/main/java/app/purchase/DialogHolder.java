/*
 * A mutable box that lets one AppCompatDialog reference be shared between its creator and click
 * listeners.
 */
package app.purchase;

import androidx.appcompat.app.AppCompatDialog;

public class DialogHolder {
    public AppCompatDialog dialog;
}
