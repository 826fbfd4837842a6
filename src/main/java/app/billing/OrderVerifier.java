/*
 * Checks order data from an OrderCallback against the order number saved in app settings. For each
 * entry in the batch, it reads the entry's orderNumber child and converts it to a String. It then
 * compares that value with the stored "OrderNumber" preference. On a match, if the app is not yet
 * marked purchased, it shows the already-purchased dialog from the shared PurchaseManager.
 * Cancellation is ignored.
 */
package app.billing;

import node.OrderField;
import purchase.PurchaseEntry;
import purchase.PurchaseParser;

import android.app.Activity;

import data.DataWriter;
import data.OrderBatch;
import data.OrderCallback;
import data.OrderEvent;

import path.DataPath;

import convert.ValueConverter;

import settings.AppSettings;

public class OrderVerifier implements OrderCallback {
        public final PurchaseManager manager;
        public final Activity activity;

        public OrderVerifier(PurchaseManager manager, Activity activity) {
            this.manager = manager;
            this.activity = activity;
        }

        @Override
        public void onDataChange(OrderBatch orderBatch) {
            for (PurchaseEntry entry : orderBatch.parser) {
                PurchaseParser parser = PurchaseParser.from(entry.content);
                DataWriter writer = orderBatch.writer.child(entry.childKey.name);
                DataWriter orderNumberWriter = writer.child("orderNumber");
                OrderField extractedOrderNumber = parser.node.getChild(new DataPath("orderNumber"));
                OrderBatch updatedOperator = new OrderBatch(orderNumberWriter, PurchaseParser.from(extractedOrderNumber));
                OrderField updatedNode = updatedOperator.parser.node;
                String orderNumber = ValueConverter.convert(updatedNode.getValue(), String.class);
                // With no stored preference the default is the literal text "null", so only an
                // order number equal to that text matches.
                String storedOrderNumber = AppSettings.getInstance(activity).preferences.getString("OrderNumber", "null");
                if (orderNumber.equals(storedOrderNumber)) {
                    if (!AppSettings.getInstance(activity).isPurchased()) {
                        manager.billingHelper.createAlreadyPurchasedDialog(activity).show();
                    }
                }
            }
        }

        @Override
        public void onCancelled(OrderEvent event) {
        }
    }
