/*
 * RecyclerView adapter that lists LanguageItems, each as a name and a radio button showing whether
 * it is selected. Every row view gets the same click listener, so the listener must be set before
 * rows are created. Each row carries its view holder as a tag, which lets the listener find the
 * row's position.
 */
package language;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanor.battery100alarm.R;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    public ArrayList<LanguageItem> languageItems;
    public View.OnClickListener onClickListener;

    public LanguageAdapter(ArrayList<LanguageItem> languageItems) {
        this.languageItems = languageItems;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        // onClickListener is read only when a row is made, so changing it later leaves existing
        // rows with the old value.
        view.setOnClickListener(onClickListener);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        LanguageItem item = languageItems.get(position);
        holder.languageName.setText(item.name);
        // Selection is read from the item, so changing the selection means updating the items and
        // notifying the adapter.
        holder.languageSelected.setChecked(item.selected);
    }

    @Override
    public int getItemCount() {
        return languageItems.size();
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView languageName;
        public RadioButton languageSelected;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            languageName = itemView.findViewById(R.id.tvLanguageName);
            languageSelected = itemView.findViewById(R.id.rbLanguage);
            // the click listener finds the row's position through this tag
            itemView.setTag(this);
        }
    }
}
