/*
 * Dialog for entering the battery capacity by hand. Confirm saves the typed number under the
 * Capacity setting and then calls the listener; either button closes the dialog.
 */
package dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import settings.AppSettings;

public class CapacityEditDialog implements View.OnClickListener {

    public AppCompatDialog dialog;
    public View.OnClickListener listener;
    public Activity activity;
    public EditText capacityInput;
    public TextView cancelButton, confirmButton;

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            // BatteryCapacity reads this value
            AppSettings settings = AppSettings.getInstance(activity);
            // parseInt relies on CapacityTextWatcher keeping confirm disabled unless the text is a
            // positive integer.
            settings.editor.putInt("Capacity", Integer.parseInt(capacityInput.getText().toString()));
            settings.editor.commit();
            listener.onClick(view);
        }
        dialog.dismiss();
    }
}
