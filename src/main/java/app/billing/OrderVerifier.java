package app.billing;

import node.OrderField;
import node.PurchaseEntry;
import node.PurchaseParser;

import android.app.Activity;

import database.DataWriter;
import database.OrderBatch;
import database.OrderCallback;
import database.OrderEvent;

import path.DataPath;

import mapping.ValueConverter;

import settings.AppSettings;

/**
 * Compares the order number of each entry in the batch with the order number saved in preferences.
 */
public class OrderVerifier implements OrderCallback {
        public final PurchaseManager manager;
        public final Activity activity;

        public OrderVerifier(PurchaseManager manager, Activity activity) {
            this.manager = manager;
            this.activity = activity;
        }

        @Override
        public void verifyOrders(OrderBatch orderBatch) {
            for (PurchaseEntry entry : orderBatch.parser) {
                PurchaseParser parser = PurchaseParser.from(entry.field);
                DataWriter writer = orderBatch.writer.child(entry.key.name);
                DataWriter orderNumberWriter = writer.child("orderNumber");
                OrderField extractedOrderNumber = parser.field.getChild(new DataPath("orderNumber"));
                OrderBatch updatedOperator = new OrderBatch(orderNumberWriter, PurchaseParser.from(extractedOrderNumber));
                OrderField updatedNode = updatedOperator.parser.field;
                String orderNumber = ValueConverter.convert(updatedNode.getValue(), String.class);
                // If no order number was saved, the fallback is the literal string "null".
                String storedOrderNumber = AppSettings.getInstance(activity).preferences.getString("OrderNumber", "null");
                // When convert returns null, equals throws a NullPointerException. A match shows
                // the dialog only while the app is not yet marked purchased.
                if (orderNumber.equals(storedOrderNumber)) {
                    if (!AppSettings.getInstance(activity).isPurchased()) {
                        manager.billingHelper.create(activity).show();
                    }
                }
            }
        }

        @Override
        public void onOrderCreated(OrderEvent event) {
        }
    }
