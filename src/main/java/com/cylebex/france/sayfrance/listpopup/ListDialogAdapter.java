/*
 * Binds an array of strings to list rows with optional radio icons and tracks which positions are
 * selected. The selection list is supplied from outside and changed in place on each tap. The
 * whole list is then redrawn so each row's selected state matches it. In single-select mode a tap
 * replaces the selection, and tapping the selected row again keeps it selected.
 */
package com.cylebex.france.sayfrance.listpopup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylebex.france.sayfrance.R;

import java.util.ArrayList;
import java.util.Collections;

public class ListDialogAdapter extends RecyclerView.Adapter<ListDialogAdapter.ItemViewHolder> {

	private String[] items;
	boolean singleSelect = true;
	boolean showRadio = true;
	boolean singleLine = true;
	/**
	 * This list is never created here, so setSelectedPositions must be called before the first
	 * bind or tap.
	 */
	private ArrayList<Integer> selectedPositions;

	class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView radioView;
		TextView textView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.tv_dialog_content);
			radioView = (ImageView) itemView.findViewById(R.id.btn_dialog_radio);
		}
	}

	public ListDialogAdapter() {
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, final int position) {
		// Boxed so that contains and remove match by value. remove(Integer) deletes that element,
		// whereas remove(int) would delete by index.
		final Integer pos = position;
		String text = items[position];
		// text View 에 position 에 해당하는 데이터 출력
		holder.textView.setText(text);
		holder.radioView.setVisibility(showRadio ? View.VISIBLE : View.GONE);
		holder.textView.setMaxLines(singleLine ? 1 : Integer.MAX_VALUE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedPositions.contains(pos)) {
					// In multi-select mode a second tap deselects the row. In single-select mode
					// the row stays selected, so the selection cannot become empty again.
					if (!singleSelect) {
						selectedPositions.remove(pos);
					}
				} else {
					if(singleSelect){
						selectedPositions.clear();
					}
					selectedPositions.add(pos);
				}
				// A full redraw is needed because in single-select mode the previously selected
				// row must lose its highlight as well.
				notifyDataSetChanged();
			}
		});
		holder.itemView.setSelected(selectedPositions.contains(position));
	}

	public void setSelectedPositions(ArrayList<Integer> selectedPositions) {
		this.selectedPositions = selectedPositions;
	}

	public void setShowRadio(boolean showRadio) {
		this.showRadio = showRadio;
	}

	// RecyclerView의 핵심 스트스로 화면 항목결정하고 위에서 정의한 ViewHolder 항목을 리턴하는 일 수행
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		Context context = viewGroup.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_list_dialog, viewGroup, false);
		return new ItemViewHolder(view);
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public void setSingleSelect(boolean singleSelect) {
		this.singleSelect = singleSelect;
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
	}

	/**
	 * Sorts the shared list in place and then returns that same list, so the dialog and the
	 * adapter both see the new order.
	 */
	public ArrayList<Integer> getSelectedPositions() {
		Collections.sort(selectedPositions);
		return selectedPositions;
	}
}
