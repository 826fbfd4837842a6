/*
 * Shows the purchase records stored under "PURCHASE_DATA" and lets the user delete them. A
 * listener on that node rebuilds the list on every change, turning each entry's orderNumber,
 * orderDate and key into an OrderItem, then hides the progress view. The toolbar's add item opens
 * OrderDialogFragment. A row's delete click asks for confirmation, writes null to that entry's key
 * and restarts the activity. The orders list is shared: the adapter displays it and the delete
 * handler looks entries up in it by adapter position.
 */
package com.jaltanor.battery100alarm.iab;

import purchase.PurchaseEntry;
import purchase.PurchaseParser;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.purchase.OrderDialogFragment;

import settings.AppSettings;

import com.google.android.material.appbar.AppBarLayout;
import com.jaltanor.battery100alarm.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import data.DataManager;
import data.DataWriter;
import data.OrderBatch;
import data.OrderCallback;
import data.OrderEvent;

import path.DataPath;

import convert.ValueConverter;

import order.OrderAdapter;
import order.OrderItem;

public class AdminActivity extends AppCompatActivity {
    public RecyclerView orderList;
    public ArrayList<OrderItem> orders;
    /**
     * Initialized with the object, before onCreate, as the "PURCHASE_DATA" child of DataManager's
     * root reference.
     */
    public DataWriter purchaseData = DataManager.getInstance().getReference().child("PURCHASE_DATA");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_admin);

        orderList = findViewById(R.id.recyclerView);
        orders = new ArrayList<>();

        purchaseData.addListener(new OrderCallback() {
            @Override
            public void onCancelled(OrderEvent orderEvent) {

            }
            @Override
            public void onDataChange(OrderBatch orderBatch) {
                // Clearing first makes each change replace the list, so entries present in both
                // the old and new data are not added twice.
                orders.clear();
                for (PurchaseEntry entry: orderBatch.parser) {
                    // Each entry's child key names its node; the writer for that node supplies the
                    // key later used to delete it.
                    DataWriter entryData = orderBatch.writer.child(entry.childKey.name);
                    PurchaseParser entryParser = PurchaseParser.from(entry.content);
                    // Wraps the entry's "orderNumber" child in an OrderBatch only to read its raw
                    // value, then converts it to a String; orderDate is read the same way.
                    String orderNumber = ValueConverter.convert(new OrderBatch(entryData.child("orderNumber"), PurchaseParser.from(entryParser.node.getChild(new DataPath("orderNumber")))).parser.node.getValue(), String.class);
                    String orderDate = ValueConverter.convert(new OrderBatch(entryData.child("orderDate"), PurchaseParser.from(entryParser.node.getChild(new DataPath("orderDate")))).parser.node.getValue(), String.class);
                    String key = entryData.getKey();
                    OrderItem tempOrder = new OrderItem(orderNumber, orderDate, key);
                    orders.add(tempOrder);
                    orderList.setLayoutManager(new LinearLayoutManager(AdminActivity.this, RecyclerView.VERTICAL, false));
                    DividerItemDecoration topDecor = new DividerItemDecoration(AdminActivity.this, DividerItemDecoration.VERTICAL);
                    orderList.addItemDecoration(topDecor);
                    // The adapter wraps the shared orders list, so it shows every entry added so
                    // far, and rows use deleteClickListener for deletion.
                    OrderAdapter orderAdapter = new OrderAdapter(orders);
                    orderAdapter.clickListener = deleteClickListener;
                    orderList.setAdapter(orderAdapter);
                }
                // Runs even for an empty batch, in which case no adapter is set and the list stays
                // empty.
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });


        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        // In dark theme the toolbar popup and app bar use the overlay style.
        if (AppSettings.getInstance(this).isDarkTheme() ) {
            toolbar.setPopupTheme(R.style.AppTheme_AppBarOverlay);
            appBarLayout.getContext().setTheme(R.style.AppTheme_AppBarOverlay);
        }

        setSupportActionBar(toolbar);

        // setSupportActionBar has just run, so an action bar exists here; the up arrow arrives as
        // android.R.id.home below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.add:
                // getFragmentManager is the platform fragment manager, so OrderDialogFragment is
                // shown through it.
                new OrderDialogFragment().show(getFragmentManager(),"Add Order Number Dialog");
                break;
        }
        // Both handled cases still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both resources turns off the transition animation when the activity is
        // paused.
        overridePendingTransition(0,0);
    }

    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag must hold its row's ViewHolder; its adapter position indexes
            // the same orders list the adapter shows.
            int position = ((RecyclerView.ViewHolder)v.getTag()).getAdapterPosition();
            // The key is captured now, so the YES handler deletes the entry that was clicked even
            // if the list is rebuilt while the dialog is open.
            final String key = orders.get(position).key;
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(AdminActivity.this, R.style.AlertDialogCustom);
            builder.setTitle(orders.get(position).orderNumber);
            builder.setMessage("Are you sure to delete this order number?");
            // With cancel disabled, the dialog closes only through YES or NO.
            builder.setCancelable(false);
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            builder.setNegativeButton("NO", onClickListener);

            DialogInterface.OnClickListener onClickListener1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Writing null to the entry's key under "PURCHASE_DATA" targets that one
                    // order, and the node listener then sees the change.
                    purchaseData.child(key).setValue(null);
                    dialog.dismiss();
                    // Finishing and restarting with the same intent rebuilds the screen and
                    // reloads the list from scratch.
                    finish();
                    startActivity(getIntent());
                }
            };
            builder.setPositiveButton("YES", onClickListener1);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };
}
