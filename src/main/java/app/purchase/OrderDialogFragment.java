/*
 * Dialog fragment that collects an order number and an order date and writes them as a new entry
 * under PURCHASE_DATA through DataManager. onCreateView wires the views and makes this fragment
 * the click listener for Add, Cancel and the date label. onClick then opens a date picker, writes
 * the entry, or just closes. The picker callback and the text watcher share dateSelected and
 * together decide when Add is enabled: a date must have been picked and the number must have at
 * least four characters.
 */
package app.purchase;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanor.battery100alarm.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import data.DataManager;
import data.DataWriter;

public class OrderDialogFragment extends DialogFragment implements View.OnClickListener {

    public TextView orderDateView;
    public EditText orderNumberInput;
    public Button addButton;
    public DataManager dataManager;
    /**
     * Set once the picker returns a date and never reset, so the watcher below gates Add only
     * after a date exists.
     */
    public boolean dateSelected;
    /**
     * Holds the last picked date, and the picker is seeded from it, so reopening the picker starts
     * on the previous choice.
     */
    public Calendar myCalendar;

    public OrderDialogFragment() {
        dataManager = DataManager.getInstance();
        dataManager.getReference().child("PURCHASE_DATA");
        dateSelected = false;
        myCalendar = Calendar.getInstance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.but_Add:
                // Each Add writes orderNumber and orderDate as text under the writer returned by
                // push() on PURCHASE_DATA, then closes; the date is stored already formatted,
                // exactly as it is shown.
                DataWriter store = dataManager.getReference().child("PURCHASE_DATA");
                DataWriter order = store.push();
                order.child("orderNumber").setValue(orderNumberInput.getText().toString());
                order.child("orderDate").setValue(orderDateView.getText().toString());
                dismiss();
                break;
            case R.id.but_cancel:
                dismiss();
                break;
            case R.id.tv_order_date:
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        // monthOfYear from the picker is zero-based like Calendar.MONTH, so it is
                        // set without adjustment.
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // Day, month and two-digit year, each zero-padded; Locale.US keeps the
                        // digits and separators independent of the device locale.
                        String myFormat = "dd/MM/yy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        orderDateView.setText(sdf.format(myCalendar.getTime()));

                        dateSelected = true;
                        // Covers picking the date after typing: the watcher fired earlier while
                        // dateSelected was false and left Add unchanged.
                        if(orderNumberInput.length() >= 4){
                            addButton.setEnabled(true);
                        }
                    }

                };

                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_add_order, container, false);

        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog, so Cancel or Add are the only
        // ways out.
        this.setCancelable(false);

        orderDateView = (TextView) v.findViewById(R.id.tv_order_date);
        orderNumberInput = (EditText) v.findViewById(R.id.et_order_number);
        orderNumberInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Before a date is picked this leaves Add alone; afterwards it enables Add
                        // at four or more characters and disables it below that.
                        if (dateSelected)
                            addButton.setEnabled(s.length() >= 4);
                    }
                });
        addButton = (Button) v.findViewById(R.id.but_Add);
        Button cancelButton = (Button) v.findViewById(R.id.but_cancel);

        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        orderDateView.setOnClickListener(this);
        return v;

    }
}
