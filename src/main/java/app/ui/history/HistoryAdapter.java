/*
 * A RecyclerView adapter for saved text entries. It keeps an in-memory list sorted by name or date
 * and, when a store is given, mirrors inserts and deletes into a TextDataStore under one owner id.
 * setItems must run before the list is shown or changed, because items starts as null and
 * getItemCount and the mutators dereference it. Deleting a row removes it at once and offers an
 * undo in a Snackbar that re-inserts a copy at its old position. Only setOrder and setItems sort;
 * inserts and addItems leave new entries where they are placed.
 */
package app.ui.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.cylebex.france.sayfrance.R;
import com.cylebex.france.sayfrance.data.OrderType;
import com.cylebex.france.sayfrance.data.TextData;

import app.database.TextDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    /**
     * May be null, in which case changes affect only the in-memory list.
     */
    TextDataStore store;
    String ownerId;

    public HistoryAdapter(TextDataStore store, String ownerId) {
        this.store = store;
        this.ownerId = ownerId;
    }

    /**
     * Default order is newest first.
     */
    private OrderType orderType = OrderType.DATE_DESC;
    private ArrayList<TextData> items;
    private AdapterView.OnItemClickListener itemClickListener;


    /**
     * Name orders compare start words ignoring case, and date orders compare registration dates;
     * DESC orders negate the result. Example: under DATE_DESC, an o1 later than o2 compares
     * positive, is negated to negative, and so sorts first.
     */
    private Comparator<TextData> comparator = new Comparator<TextData>() {
        int lastCompareResult = 0;
        @Override
        public int compare(TextData o1, TextData o2) {
            if(orderType == OrderType.NAME_ASC || orderType == OrderType.NAME_DESC)
                lastCompareResult = o1.getStartWord().compareToIgnoreCase(o2.getStartWord());
            else if(orderType == OrderType.DATE_ASC || orderType == OrderType.DATE_DESC)
                lastCompareResult = o1.getRegDate().compareTo(o2.getRegDate());

            if(orderType == OrderType.NAME_DESC || orderType == OrderType.DATE_DESC)
                lastCompareResult = -1 * lastCompareResult;
            return lastCompareResult;
        }
    };


    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView startWordView;
        TextView resultWordView;
        TextView regDateView;
        ImageView deleteButton;

        public HistoryViewHolder(View view) {
            super(view);
            this.startWordView = (TextView)view.findViewById(R.id.tv_list_item_word1);
            this.resultWordView = (TextView)view.findViewById(R.id.tv_list_item_word2);
            this.regDateView = (TextView)view.findViewById(R.id.tv_list_item_regdate);
            deleteButton = (ImageView)view.findViewById(R.id.btn_list_item_delete);

        }
    }


    /**
     * Writes to the store before the list; position must lie between 0 and the list size.
     */
    private void insertItem(int position, TextData item) {
        if(store != null)
            this.store.insert(ownerId, item);
        this.items.add(position, item);
        notifyItemInserted(position);
    }
    /**
     * The item must be in the list: indexOf uses TextData's equals, and the store row is deleted
     * by the item's idx.
     */
    private void removeItem(TextData item) {
        int position = this.items.indexOf(item);
        if(store != null)
            this.store.deleteById(ownerId, item.getIdx());
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * notifyDataSetChanged runs even while items is null.
     */
    private void sortItems() {
        if(this.items != null) {
            Collections.sort(this.items, this.comparator);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setOrder(OrderType orderType) {
        this.orderType = orderType;
        sortItems();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        final TextData item = this.items.get(position);
        // Newlines become four spaces so each text shows on one line in the row.
        String startWord = item.getStartWord().replace("\n", "    ");
        String resultWord = item.getResultWord().replace("\n", "    ");
        holder.startWordView.setText(startWord);
        holder.resultWordView.setText(resultWord);
        // Shows the first ten characters of the date string, which must therefore be at least ten
        // long or substring throws.
        holder.regDateView.setText(item.getRegDateString().substring(0, 10));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new TextData built from the deleted one is what the undo re-inserts.
                final TextData data = new TextData(item);
                // Undo inserts at the row's position when it was deleted, not when it was bound.
                final int i = holder.getBindingAdapterPosition();
                removeItem(item);

                Snackbar snack = Snackbar.make(v, R.string.alert_delete_complete, Snackbar.LENGTH_LONG);
                snack.setAction(R.string.dialog_text_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insertItem(i, data);
                    }
                });
                snack.show();


            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null)
                    itemClickListener.onItemClick(null, v, holder.getBindingAdapterPosition(), getItemId(holder.getBindingAdapterPosition()));
            }
        });


    }

    /**
     * Inserts each item into the store one at a time, then appends them all to the end of the list
     * without re-sorting.
     */
    public void addItems(ArrayList<TextData> datas) {
        if(this.store != null)
            for(int i = 0; i < datas.size(); i++)
                this.store.insert(ownerId, datas.get(i));
        this.items.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        HistoryViewHolder viewHolder = new HistoryViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Keeps the caller's list object itself and sorts it in place, so later changes on either side
     * are shared.
     */
    public void setItems(ArrayList<TextData> items) {
        this.items = items;
        sortItems();
    }


    public ArrayList<TextData> getItems() {
        return items;
    }
    public OrderType getOrder() { return orderType; }
    /**
     * Deletes all of the owner's entries from the store, then empties the list.
     */
    public void clearItems() {
        if(this.store != null)
            this.store.deleteAll(ownerId);
        this.items.clear();
        notifyDataSetChanged();
    }

}
