/*
 * Lists PEF records inside a dialog. Construction inflates the layout and wires dismissal: a tap
 * on the outer root dismisses, the inner panel swallows taps, and the close icon dismisses while
 * the dialog is showing. setRecords passes the list to the inner adapter, which notifies the
 * ListView. Each row shows time, PEF, FEV1, source and a percentage variation coloured by band,
 * with "_ _" in place of any missing value.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.LandRecordList;

import java.util.List;

public class LandPefDetailDialog extends BaseDialog {

    private Context context;

    /**
     * Nothing in this class changes it from true, so a tap on the root always dismisses.
     */
    private boolean dismissOnTouch = true;
    private ImageView closeButton;
    private ListView listView;
    private PefDetailAdapter adapter;


    public LandPefDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);

    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.land_pef_detail_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouch) {
                    dismiss();
                }
            }
        });
        RelativeLayout landPefDetailRl = (RelativeLayout) view.findViewById(R.id.land_pef_detail_rl);
        // Consumes clicks on the content area so they don't dismiss the dialog
        landPefDetailRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Though disabled, the clickable panel still consumes touches, which keeps taps inside it
        // from reaching the root's dismiss handler.
        landPefDetailRl.setEnabled(false);

        closeButton = (ImageView) view.findViewById(R.id.pef_detail_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        adapter = new PefDetailAdapter(context);
        listView = (ListView) view.findViewById(R.id.land_pef_detail_listView);
        listView.setAdapter(adapter);
        setContentView(view);
    }

    /**
     * The adapter stores this list itself, not a copy, and binds rows from it whenever they are
     * redrawn.
     */
    public void setRecords(List<LandRecordList> records) {
        adapter.setRecords(records);
    }

    /**
     * Binds LandRecordList entries to row views, reading from the list given by setRecords.
     */
    public class PefDetailAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<LandRecordList> records;

        public PefDetailAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setRecords(List<LandRecordList> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        /**
         * A null list and an empty list both yield no rows, so the dialog can be shown before data
         * arrives.
         */
        @Override
        public int getCount() {
            if (records != null && records.size() > 0) {
                return records.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Gives back the position rather than the record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            PefViewHolder holder;
            // A row is inflated only when there is no recycled view; a recycled row keeps its
            // holder in the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.land_pef_detial_item, null);
                holder = new PefViewHolder();
                view.setTag(holder);
            } else {
                holder = (PefViewHolder) view.getTag();
            }
            // Views are looked up again on every bind, so the holder always refers to this row's
            // widgets.
            holder.timeView = (TextView) view.findViewById(R.id.land_pef_detail_item_time);
            holder.pefView = (TextView) view.findViewById(R.id.land_pef_detail_pef);
            holder.fev1View = (TextView) view.findViewById(R.id.land_pef_detail_pev1);
            holder.fromView = (TextView) view.findViewById(R.id.land_pef_detail_from);
            holder.changeView = (TextView) view.findViewById(R.id.land_pef_detail_change);
            // Non-null entries are bound from the record. A null entry shows the "_ _" placeholder
            // in every view, with the variation colour reset.
            if (records.get(position) != null) {
                // Each text falls back to "_ _" when its field is null or empty.
                holder.timeView.setText(TextUtils.isEmpty(records.get(position).recordTime) ? "_ _" : records.get(position).recordTime);
                holder.pefView.setText(TextUtils.isEmpty(records.get(position).pef) ? "_ _" : records.get(position).pef);
                holder.fev1View.setText(TextUtils.isEmpty(records.get(position).fev1) ? "_ _" : records.get(position).fev1);
                holder.fromView.setText(TextUtils.isEmpty(records.get(position).source) ? "_ _" : records.get(position).source);
                if (!TextUtils.isEmpty(records.get(position).variation)) {
                    // A non-numeric variation makes Float.parseFloat throw NumberFormatException,
                    // so the field must hold a number whenever it is present.
                    float changeFloat = Float.parseFloat(records.get(position).variation);
                    // The fraction becomes a percentage truncated toward zero: "0.256" gives 25,
                    // "0.199" gives 19, and "-0.005" gives 0, which still shows as 0%.
                    int changeInt = (int) (changeFloat * 100);
                    // Bands: 0 to 19 uses pef_point_def_color, 20 to 30 inclusive uses
                    // pef_point_80_color, and above 30 uses pef_point_60_color; for example 25
                    // shows "25%" in the middle band and 35 falls in the last.
                    if (changeInt < 20 && changeInt >= 0) {
                        holder.changeView.setText(String.valueOf(changeInt) + "%");
                        holder.changeView.setTextColor(ContextCompat.getColor(context, R.color.pef_point_def_color));
                    } else if (changeInt >= 20 && changeInt <= 30) {
                        holder.changeView.setText(String.valueOf(changeInt) + "%");
                        holder.changeView.setTextColor(ContextCompat.getColor(context, R.color.pef_point_80_color));
                    } else if (changeInt > 30) {
                        holder.changeView.setText(String.valueOf(changeInt) + "%");
                        holder.changeView.setTextColor(ContextCompat.getColor(context, R.color.pef_point_60_color));
                    } else {
                        // Only negative percentages reach this branch, such as "-0.05" giving -5,
                        // and they show the placeholder.
                        holder.changeView.setText("_ _");
                        holder.changeView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    }
                } else {
                    // The text colour is set on every path, this one included, so a recycled row
                    // never keeps the colour from its earlier record.
                    holder.changeView.setText("_ _");
                    holder.changeView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                }


            } else {
                holder.timeView.setText("_ _");
                holder.pefView.setText("_ _");
                holder.fev1View.setText("_ _");
                holder.fromView.setText("_ _");
                holder.changeView.setText("_ _");
                holder.changeView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            }
            return view;
        }

        class PefViewHolder {
            public TextView timeView;
            public TextView pefView;
            public TextView fev1View;
            public TextView fromView;
            public TextView changeView;
        }
    }
}
