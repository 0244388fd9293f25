/*
 * Shows a titled, scrolling list in a dialog and reports the chosen positions through
 * SelectionListener when OK is pressed. Title, items, initial selection and the single-line flag
 * must be set before the dialog is first shown, because onCreate copies them into a new
 * ListDialogAdapter. The adapter then edits the shared selection list directly. Once the content
 * is built, the window is sized to 90% of the screen width and to the measured content height,
 * capped at the screen height.
 */
package com.cylebex.france.sayfrance.listpopup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylebex.france.sayfrance.R;

import java.util.ArrayList;

public class BasicListDialog extends Dialog {

	CharSequence title;
	String[] items;
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	SelectionListener listener;
	ListDialogAdapter adapter;
	boolean singleSelect = true;
	boolean showRadio = true;
	boolean singleLine = true;
	/**
	 * The adapter is given this same list object, so taps in the list change it too.
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<>(0);

	public interface SelectionListener {
		public void onSelected(DialogInterface dialog, int[] selection);
	}

	public BasicListDialog(Context context) {
		super(context);
	}

	private void adjustWindowSize() {
		Point size = new Point();
		getWindow().getWindowManager().getDefaultDisplay().getSize(size);
		// The width must be set before measureContentHeight, which measures the list at exactly
		// this width.
		getWindow().getAttributes().width = (int) (0.9f * size.x);
		int listHeight = measureContentHeight();
		// The cap makes a long list scroll inside the dialog instead of growing past the display.
		// For example, 700 px of content on a 1920 px screen stays 700.
		getWindow().getAttributes().height = Math.min(listHeight, size.y);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private int applyDimension(int unit, float value) {
		return (int) TypedValue.applyDimension(unit,value,getContext().getResources().getDisplayMetrics());
	}

	/**
	 * Adds 96 dp of padding and 30 dp for the title to the list's height measured at the window
	 * width. A height spec of 0 means UNSPECIFIED, so every row is counted. At density 2.0 the
	 * fixed part is 126 dp, which is 252 px.
	 */
	public int measureContentHeight() {
		int padding=96;
		int titlePadding=30;

		recyclerView.measure(View.MeasureSpec.makeMeasureSpec(getWindow().getAttributes().width, View.MeasureSpec.EXACTLY), 0);
		return applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding) +
				applyDimension(TypedValue.COMPLEX_UNIT_DIP, titlePadding) +
				recyclerView.getMeasuredHeight();
	}

	/**
	 * Replaces any earlier selection with just this one position.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPositions.clear();
		this.selectedPositions.add(position);
	}

	public void setOnOkListener(SelectionListener listener) {
		this.listener = listener;
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dlg_basic_list);
		((TextView) findViewById(R.id.tv_dialog_title)).setText(title);

		findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, OK just closes the dialog. With a listener, this method never
				// dismisses the dialog.
				if (null == listener) {
					dismiss();
					return;
				}

				// The adapter returns these positions sorted in ascending order.
				ArrayList<Integer> selectedPositions = adapter.getSelectedPositions();
				if (selectedPositions.isEmpty()) {
					Toast.makeText(getContext(), R.string.require_select_item, Toast.LENGTH_SHORT).show();
				} else {
					int[] positionArray = new int[selectedPositions.size()];
					for (int idx = 0; idx < selectedPositions.size(); ++idx) {
						positionArray[idx] = selectedPositions.get(idx);
					}
					listener.onSelected(BasicListDialog.this, positionArray);
				}
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.rclv_dialog);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		adapter = new ListDialogAdapter();
		adapter.setItems(items);
		adapter.setSelectedPositions(selectedPositions);
		adapter.setShowRadio(showRadio);
		adapter.setSingleLine(singleLine);
		adapter.setSingleSelect(singleSelect);
		recyclerView.setAdapter(adapter);

		adjustWindowSize();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.title = title;
	}

}
