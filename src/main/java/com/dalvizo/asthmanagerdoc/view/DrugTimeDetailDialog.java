/*
 * Shows medication-time records as a list inside a dialog. The constructor inflates the layout and
 * wires three click paths: a tap on the outer root dismisses, taps on the inner content panel are
 * swallowed, and the close icon dismisses while the dialog is showing. setRecords hands a list to
 * the inner adapter, which tells the ListView to rebuild its rows. Each row shows time, pill state
 * and source text, plus a balance icon whose visibility follows the record's isSmooth value.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.SldRecordListItemChildData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;

import java.util.ArrayList;

public class DrugTimeDetailDialog extends BaseDialog {

    private Context context;
    private ImageView closeButton;
    private DrugTimeAdapter adapter;
    private ListView listView;
    /**
     * Read by the root click handler; it starts true and nothing in this class changes it, so a
     * tap on the root always dismisses.
     */
    private boolean dismissOnTouch = true;

    public DrugTimeDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.drug_time_detail_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouch) {
                    dismiss();
                }
            }
        });
        RelativeLayout landDrugTimeRl = (RelativeLayout) view.findViewById(R.id.land_drug_time_rl);
        // Consumes clicks on the content area so they don't dismiss the dialog
        landDrugTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // A disabled view that is clickable still consumes touch events, so taps inside the panel
        // stay absorbed and never reach the dismissing root.
        landDrugTimeRl.setEnabled(false);
        closeButton = (ImageView) view.findViewById(R.id.drug_time_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        adapter = new DrugTimeAdapter(context);
        listView = (ListView) view.findViewById(R.id.drug_time_detail_listView);
        listView.setAdapter(adapter);
        setContentView(view);
    }

    /**
     * The adapter keeps the caller's list itself, not a copy, so rows read its current contents
     * whenever they are drawn.
     */
    public void setRecords(ArrayList<SldRecordListItemChildData> records) {
        adapter.setRecords(records);
    }

    public class DrugTimeAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<SldRecordListItemChildData> records;

        public DrugTimeAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setRecords(ArrayList<SldRecordListItemChildData> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        /**
         * A null list and an empty list both give zero rows, so the dialog can be shown before
         * setRecords is called.
         */
        @Override
        public int getCount() {
            if (records == null) {
                return 0;
            } else {
                if (records.size() > 0) {
                    return records.size();
                } else {
                    return 0;
                }
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the record; callers that need the data must index
            // the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            DrugTimeViewHolder holder;
            // A row is inflated only when there is no recycled view; a recycled row carries its
            // holder in the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.drug_time_detail_item, null);
                holder = new DrugTimeViewHolder();
                view.setTag(holder);
            } else {
                holder = (DrugTimeViewHolder) view.getTag();
            }
            // Child views are looked up again on each bind, so the holder points at this row's
            // widgets whether the row is new or recycled.
            holder.timeView = (TextView) view.findViewById(R.id.drug_time_item_time);
            holder.stateView = (TextView) view.findViewById(R.id.drug_time_item_state);
            holder.fromView = (TextView) view.findViewById(R.id.drug_time_item_from);
            holder.balanceIcon = (ImageView) view.findViewById(R.id.drug_time_item_balance);
            // A new toast listener is attached on each bind, replacing any listener set when the
            // row showed another position.
            holder.balanceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, R.string.balance_toast_text, Toast.LENGTH_SHORT).show();
                }
            });
            String drugTime;
            String drugState;
            String drugFrom;
            int isSmooth;
            // Each entry in the list must be non-null, because its fields are read without a
            // check.
            drugTime = records.get(position).recordTime;
            drugState = records.get(position).hasPills;
            drugFrom = records.get(position).source;
            isSmooth = AppUtils.parseInt(records.get(position).isSmooth);
            // The icon appears only when isSmooth parses to 0; for example "0" shows it and "1"
            // hides it with GONE, which also frees its space.
            holder.balanceIcon.setVisibility(isSmooth == 0 ? View.VISIBLE : View.GONE);
            // TextUtils.isEmpty treats null and "" alike, so a missing value clears the text
            // instead of leaving a recycled row's old value.
            holder.timeView.setText(!TextUtils.isEmpty(drugTime) ? drugTime : "");
            holder.stateView.setText(!TextUtils.isEmpty(drugState) ? drugState : "");
            holder.fromView.setText(!TextUtils.isEmpty(drugFrom) ? drugFrom : "");
            return view;
        }

        class DrugTimeViewHolder {
            public TextView timeView;
            public TextView stateView;
            public TextView fromView;
            public ImageView balanceIcon;
        }
    }
}
