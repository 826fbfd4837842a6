/*
 * RecyclerView adapter listing OrderItems; each row shows the order number, the order date and a
 * delete button. The single clickListener is handed to every row's delete button as the row is
 * created. It can then use the holder stored on the pressed view to tell which order was meant.
 */
package order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanor.battery100alarm.R;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    public ArrayList<OrderItem> orders;
    public View.OnClickListener clickListener;

    public OrderAdapter(ArrayList<OrderItem> orders) {
        this.orders = orders;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        OrderViewHolder holder = new OrderViewHolder(view);
        // clickListener is read when the holder is made, so it must be set before the list first
        // lays out rows.
        holder.deleteButton.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        OrderItem item = orders.get(position);
        // Rows are rebound from the orders list, so removing an order means changing the list and
        // notifying the adapter.
        holder.orderNumber.setText(item.orderNumber);
        holder.orderDate.setText(item.orderDate);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView orderNumber;
        public TextView orderDate;
        public ImageButton deleteButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderNumber = itemView.findViewById(R.id.tvOrderNumber);
            orderDate = itemView.findViewById(R.id.tvOrderDate);
            deleteButton = itemView.findViewById(R.id.btnDeleteOrder);
            // the click listener finds the row's position through these tags
            itemView.setTag(this);
            deleteButton.setTag(this);
        }
    }
}
