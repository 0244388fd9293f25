/*
 * Shows a non-cancelable dialog that lists Permission entries, each with an icon, a title and a
 * summary, in a RecyclerView, along with a title, a message and an OK button that dismisses it.
 * setPermissions must be called before show, because onCreate builds the list from that array.
 * onCreate inflates the layout, sets the texts and fills the list before it sizes the window,
 * since the height is measured from the filled views. The window takes 80% of the screen width,
 * and its height is the smaller of the measured content and 70% of the screen height.
 */
package ui.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylebex.france.sayfrance.R;

public class PermissionDialog extends Dialog {

    /**
     * Holds strings that are already resolved, so binding a row needs no resource lookups.
     */
    private class PermissionItem {
        private int icon;
        private String title;
        private String summary;

        public PermissionItem(int icon, String title, String summary) {
            this.icon = icon;
            this.title = title;
            this.summary = summary;
        }

        public int getIcon() {
            return icon;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }
    }


    private class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

        /**
         * Every position that gets bound must hold a non-null item; buildItems leaves a slot null
         * wherever the Permission was null.
         */
        private PermissionItem[] items;

        @Override
        public int getItemCount() {
            // Relies on setItems having run, which initRecyclerView does before setAdapter.
            return items.length;
        }

        @Override
        public void onBindViewHolder(PermissionViewHolder holder, int position) {
            PermissionItem item = items[position];
            // showIcons is the outer dialog's field and is read on every bind; the constructor
            // sets it to true.
            holder.iconView.setVisibility(showIcons ? View.VISIBLE : View.GONE);
            holder.iconView.setImageResource(item.getIcon());
            holder.titleView.setText(item.getTitle());
            holder.summaryView.setText(item.getSummary());
        }

        public void setItems(PermissionItem[] items) {
            this.items = items;
        }

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params, and the RecyclerView adds the row itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_permission, viewGroup, false);
            return new PermissionViewHolder(view);
        }

        /**
         * Looks up the three views once for each inflated row, so binding does no findViewById
         * calls.
         */
        class PermissionViewHolder extends RecyclerView.ViewHolder {

            TextView titleView, summaryView;
            ImageView iconView;

            public PermissionViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.iv_permission_item_icon);
                titleView = (TextView) itemView.findViewById(R.id.tv_permission_item_title);
                summaryView = (TextView) itemView.findViewById(R.id.tv_permission_item_summary);
            }
        }
    }

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    PermissionAdapter adapter;

    CharSequence title;
    CharSequence message;

    boolean showIcons;

    /**
     * Read only in onCreate through buildItems, which reads its length.
     */
    Permission[] permissions;

    TextView titleView;
    TextView contentView;

    /**
     * Being non-cancelable, the dialog ignores back presses and outside touches, and the OK button
     * is what dismisses it.
     */
    public PermissionDialog(Context context) {
        super(context);
        this.showIcons = true;
        setCancelable(false);
    }

    /**
     * Width is set first because computeHeight measures against the window width. For example, a
     * 1080x1920 screen gives a width of 864 and a height cap of 1344, so a measured height of 1500
     * becomes 1344.
     */
    private void adjustWindow() {
        Point point = new Point();

        getWindow().getWindowManager()
                .getDefaultDisplay()
                .getSize(point);

        getWindow().getAttributes().width = (int) (point.x * 0.8f);

        int rec = computeHeight();
        int max = (int) (point.y * 0.7f);

        int final_height = Math.min(rec, max);

        getWindow().getAttributes().height = final_height;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Returns an array of the same length as the input, index for index, and resolves the title
     * and summary strings at this point; null entries stay null.
     */
    private PermissionItem[] buildItems(Permission[] permissions) {
        PermissionItem[] items = new PermissionItem[permissions.length];
        for(int i = 0; i < permissions.length; i++) {
            Permission permission = permissions[i];

            if(permission != null) {
                String name = getContext().getString(permission.getTitleRes());
                String summary = getContext().getString(permission.getSummaryRes());
                items[i] = new PermissionItem(permission.getIconRes(), name, summary);
            }
        }

        return items;
    }

    private void initRecyclerView(){
        // Needs setContentView to have run first, which onCreate ensures.
        recyclerView = (RecyclerView) findViewById(R.id.rclv_dialog);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PermissionAdapter();
        adapter.setItems(buildItems(permissions));
        recyclerView.setAdapter(adapter);
    }



    // Title height plus content text height plus list height plus a fixed 50dp margin, the texts
    // and the list measured at the width they get inside the window's width set by adjustWindow
    public int computeHeight()
    {
        View root = (View) recyclerView.getParent();
        // The width spec is the window width minus the list parent's horizontal padding, set as
        // EXACTLY, and the height spec is UNSPECIFIED, so each view reports the height it wants
        // with no limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getWindow().getAttributes().width - root.getPaddingLeft() - root.getPaddingRight(), View.MeasureSpec.EXACTLY);
        contentView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        recyclerView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        // The title height comes from a dimension resource instead of measuring titleView.
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_title_height);
        height += contentView.getMeasuredHeight();
        height += recyclerView.getMeasuredHeight();
        // Converts the fixed 50dp margin to pixels for the current density; for example, it gives
        // 150 px at density 3.
        height += (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50,
                getContext().getResources().getDisplayMetrics());
        return height;
    }

    /**
     * Only stores the array; the list is built from it in onCreate, so a call made after the
     * dialog is created does not change the list.
     */
    public void setPermissions(Permission[] permissions) {
        this.permissions = permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws; it removes the
        // system title bar because the layout has its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_permission);


        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        contentView = (TextView) findViewById(R.id.tv_dialog_content);

        // The texts come from the title and message fields as they stand when onCreate runs.
        titleView.setText(title);
        contentView.setText(message);

        findViewById(R.id.btn_dialog_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionDialog.this.dismiss();
                    }
                }
        );

        // The list is filled before adjustWindow because computeHeight measures it.
        initRecyclerView();

        adjustWindow();
    }
}
