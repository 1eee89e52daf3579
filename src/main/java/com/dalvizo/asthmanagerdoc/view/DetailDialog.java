/*
 * Dialog that shows a list of nebuliser records through a private adapter. The constructor
 * inflates the layout, wires the dismiss clicks and attaches the adapter to the list view. setData
 * later hands the adapter a list and tells the list view to redraw its rows.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.WHQListItemData;

import java.util.ArrayList;

/**
 * Dialog listing one day's nebuliser records: time, source and length in minutes. A tap outside
 * the panel or on the close button dismisses it.
 */
public class DetailDialog extends BaseDialog {
    private final RecordAdapter adapter;

    public DetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.whq_detail_dialog_layout, null);
        // A tap on the root outside the panel dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener makes the panel clickable, so taps inside it stop at the panel
        // instead of reaching the root's dismiss listener.
        view.findViewById(R.id.whq_detail_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.findViewById(R.id.whq_detail_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new RecordAdapter(context);
        ((ListView) view.findViewById(R.id.whq_detail_listView)).setAdapter(adapter);
        setContentView(view);
    }

    public void setData(ArrayList<WHQListItemData> records) {
        // The list is held by reference, so later changes to it appear after the next notify; null
        // leaves the dialog empty because getCount returns 0.
        adapter.records = records;
        adapter.notifyDataSetChanged();
    }

    private static class RecordAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private ArrayList<WHQListItemData> records;

        RecordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return records == null ? 0 : records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when the list view passes one in, and inflates only when none
            // is given.
            if (view == null) {
                view = inflater.inflate(R.layout.whq_detail_dialog_item, parent, false);
            }
            // Empty or null fields show "_ _", and a length gets a unit, so "15" is shown as
            // "15min".
            WHQListItemData record = records.get(position);
            ((TextView) view.findViewById(R.id.whq_detail_item_time)).setText(TextUtils.isEmpty(record.recordTime) ? "_ _" : record.recordTime);
            ((TextView) view.findViewById(R.id.whq_detail_item_source)).setText(TextUtils.isEmpty(record.source) ? "_ _" : record.source);
            ((TextView) view.findViewById(R.id.whq_detail_item_length)).setText(TextUtils.isEmpty(record.length) ? "_ _" : record.length + "min");
            return view;
        }
    }
}
