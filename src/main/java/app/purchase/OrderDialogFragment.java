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
import java.util.Objects;
import java.util.Random;

import a7.b_2;

import n6.e_2;
import n6.g_2;
import n6.l_2;

import s6.k_2;
import s6.n;

import v6.h_2;
import v6.m_2;

import x6.j_2;

public class OrderDialogFragment extends DialogFragment implements View.OnClickListener {

    public TextView orderDateView;
    public EditText orderNumberInput;
    public Button addButton;
    public g_2 dataManager;
    public boolean dateSelected;
    public Calendar myCalendar;

    public OrderDialogFragment() {
        dataManager = g_2.a();
        dataManager.b().b("PURCHASE_DATA");
        dateSelected = false;
        myCalendar = Calendar.getInstance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.but_Add:
                l_2 store = dataManager.b().b("PURCHASE_DATA");
                long serverTime = store.a.b.d();
                Random random = h_2.a;
                String pushId;
                // 8 characters taken from the server time, followed by 12 random characters
                synchronized (h_2.class) {
                    boolean sameMillis = serverTime == h_2.b;
                    h_2.b = serverTime;
                    char[] timeChars = new char[8];
                    StringBuilder builder = new StringBuilder(20);
                    for (int index = 7; index >= 0; index--) {
                        timeChars[index] = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".charAt((int) (serverTime % 64L));
                        serverTime /= 64L;
                    }
                    m_2.b(serverTime == 0L, "");
                    builder.append(timeChars);
                    if (sameMillis) {
                        // Same millisecond as the previous id: increment the previous random part
                        for (int index = 11; index >= 0; index--) {
                            int[] randomChars = h_2.c;
                            if (randomChars[index] != 63) {
                                randomChars[index]++;
                                break;
                            }
                            randomChars[index] = 0;
                        }
                    } else {
                        for (int index = 0; index < 12; index++) {
                            h_2.c[index] = h_2.a.nextInt(64);
                        }
                    }
                    for (int index = 0; index < 12; index++) {
                        builder.append("-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".charAt(h_2.c[index]));
                    }
                    m_2.b(builder.length() == 20, "");
                    pushId = builder.toString();
                }
                b_2 key = b_2.d(pushId);
                n repo = store.a;
                k_2 orderPath = store.b.g(key);
                j_2 sharedInstance = j_2.i;
                Objects.requireNonNull("orderNumber", "Can't pass null for argument 'pathString' in child()");
                if (orderPath.isEmpty()) {
                    v6.n.b("orderNumber");
                } else {
                    v6.n.a("orderNumber");
                }
                e_2 writer = new e_2(repo, orderPath.h(new k_2("orderNumber")));
                writer.d(orderNumberInput.getText().toString());
                Objects.requireNonNull("orderDate", "Can't pass null for argument 'pathString' in child()");
                if (orderPath.isEmpty()) {
                    v6.n.b("orderDate");
                } else {
                    v6.n.a("orderDate");
                }
                writer = new e_2(repo, orderPath.h(new k_2("orderDate")));
                writer.d(orderDateView.getText().toString());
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
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "dd/MM/yy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        orderDateView.setText(sdf.format(myCalendar.getTime()));

                        dateSelected = true;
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
