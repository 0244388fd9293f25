/*
 * Base screen for saved text entries of one data type, which the subclass supplies. It fills a
 * RecyclerView from TextDataStore searches, filters from the header's search box, reorders through
 * a list dialog, and clears the list with a Snackbar undo. Tapping an entry returns its two words
 * and locales to the caller as RESULT_OK extras and closes. An adapter data observer keeps the
 * count label and the empty-list text in step with every change.
 */
package com.cylebex.france.sayfrance.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.cylebex.france.sayfrance.R;
import com.cylebex.france.sayfrance.data.OrderType;
import com.cylebex.france.sayfrance.data.TextData;
import com.cylebex.france.sayfrance.listpopup.BasicListDialog;

import app.ui.history.HistoryAdapter;
import app.api.HeaderBar;
import app.api.MessageDialog;
import app.database.TextDataStore;

import java.util.ArrayList;

public abstract class TextListActivity extends Activity {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private HistoryAdapter adapter;

    TextView orderText;

    TextDataStore repository;

    /**
     * The label is the count followed by the list_title_count string, and the empty-list text is
     * visible only when the count is 0.
     */
    private void updateCount(int count) {
        TextView countText = (TextView) findViewById(R.id.tv_list_count);
        countText.setText(count + getResources().getString(R.string.list_title_count));

        View emptyText = findViewById(R.id.tv_list_empty);
        emptyText.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the adapter items with the repository's results for this data type and keyword;
     * onCreate calls it with null to fill the initial list.
     */
    private void search(String keyword) {
        ArrayList<TextData> list = repository.search(getDataType(), keyword);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        updateCount(list.size());
    }

    /**
     * The items are copied before clearItems, because the adapter list is empty afterwards. The
     * Snackbar's cancel action adds that copy back while the long Snackbar is shown.
     */
    private void deleteAll() {
        final ArrayList<TextData> deletedItems = new ArrayList<>(adapter.getItems());
        adapter.clearItems();

        Snackbar snackbar = Snackbar.make(recyclerView, R.string.alert_delete_complete, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.dialog_text_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.addItems(deletedItems);
            }
        });
        snackbar.show();
    }

    private void updateOrderText() {
        orderText.setText(OrderType.getOrderTypeText(adapter.getOrder()));
    }

    protected abstract String getHeaderTitle();

    /**
     * Called from onCreate before the repository and adapter exist; its listeners touch them only
     * later, when the user acts.
     */
    protected void setupHeader() {
        HeaderBar headerBar = new HeaderBar(this, findViewById(R.id.header));

        headerBar.setTitle(getHeaderTitle());
        headerBar.showButton(HeaderBar.backButtonId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerBar.showButton(HeaderBar.deleteButtonId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog(TextListActivity.this);
                dialog.setMessage(getResources().getString(R.string.alert_delete_all));
                dialog.setOkButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAll();
                    }
                });
                dialog.setCancelButton(null);

                dialog.show();
            }
        });

        headerBar.setSearchWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
    }

    /**
     * The same key is given to the adapter and to every search, so each subclass lists one kind of
     * entry.
     */
    public abstract String getDataType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);


        setupHeader();

        repository = new TextDataStore(this);

        layoutManager = new LinearLayoutManager(this);

        adapter = new HistoryAdapter(repository, getDataType());
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextData data = adapter.getItems().get(position);

                // The launching intent is reused as the result, so any extras the caller sent come
                // back along with the four word and locale extras.
                Intent intent = getIntent();
                intent.putExtra(ActMain.EXTRA_WORD1, data.getStartWord());
                intent.putExtra(ActMain.EXTRA_WORD2, data.getResultWord());
                intent.putExtra(ActMain.EXTRA_LOCALE1, data.getStartLocaleType().name());
                intent.putExtra(ActMain.EXTRA_LOCALE2, data.getResultLocaleType().name());

                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Every notify path refreshes the count, so the label stays right after searches, clears
        // and undo.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateCount(adapter.getItemCount());
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateCount(adapter.getItemCount());
                // Items inserted at the top are scrolled into view.
                if(positionStart == 0) {
                    recyclerView.scrollToPosition(0);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateCount(adapter.getItemCount());
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.rclv_list);
        // Item changes do not change the RecyclerView's own size, which lets it skip relayout of
        // itself.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        orderText = (TextView) findViewById(R.id.btn_list_order);
        updateOrderText();
        // The order of these ids is the dialog's row order; the chosen row index maps back to an
        // id, and OrderType.getOrderType turns that id into the order.
        final int[] orderTypeResIds = {
                R.string.list_ordertype_regdate_asc,
                R.string.list_ordertype_regdate_desc,
                R.string.list_ordertype_name_asc,
                R.string.list_ordertype_name_desc};

        orderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current row is found by comparing each label with the button's text; if none
                // matches, row 0 is preselected.
                int selected = 0;
                String[] orderLabels = new String[orderTypeResIds.length];
                for(int i = 0; i < orderTypeResIds.length; i++) {
                    String orderLabel = getResources().getString(orderTypeResIds[i]);
                    if(orderLabel.equals(orderText.getText().toString())) {
                        selected = i;
                    }
                    orderLabels[i] = orderLabel;
                }

                BasicListDialog dialog = new BasicListDialog(TextListActivity.this);
                dialog.setItems(orderLabels);
                dialog.setSingleLine(true);
                dialog.setSelectedPosition(selected);
                dialog.setOnOkListener(new BasicListDialog.SelectionListener() {
                    @Override
                    public void onSelected(DialogInterface dialogInterface, int[] selection) {
                        // Only the first selected index is used, since each row stands for exactly
                        // one order.
                        OrderType order = OrderType.getOrderType(orderTypeResIds[selection[0]]);
                        adapter.setOrder(order);
                        updateOrderText();
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });

        search(null);
    }
}
