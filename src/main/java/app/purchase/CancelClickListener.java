/*
 * Dismisses the dialog held by a shared DialogHolder on click; holder.dialog must be set before
 * any click.
 */
package app.purchase;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final DialogHolder holder;

    public CancelClickListener(DialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.holder.dialog.dismiss();
    }
}
