/*
 * Keeps the capacity dialog's confirm button in step with its input field, checking the whole text
 * after each edit.
 */
package dialog;

import android.text.Editable;
import android.text.TextWatcher;

public class CapacityTextWatcher implements TextWatcher {

    public CapacityEditDialog capacityEditDialog;

    public CapacityTextWatcher(CapacityEditDialog capacityEditDialog) {
        this.capacityEditDialog = capacityEditDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // confirm only with a positive whole number in the field
    @Override
    public void afterTextChanged(Editable s) {
        boolean valid;
        try {
            // Empty text, a sign alone, and numbers past the int range all throw and count as
            // invalid; "0" and "-5" parse but fail the check.
            valid = Integer.parseInt(s.toString()) > 0;
        } catch (NumberFormatException e) {
            valid = false;
        }
        capacityEditDialog.confirmButton.setEnabled(valid);
    }
}
