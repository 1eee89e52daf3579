/*
 * Hosts the inflated header layout and forwards a month and its pill records to the
 * ColumnCharView3 inside it. bindDateAndData parses a "year-month" string and falls back to 2017
 * and 1 when the string is empty or has no dash. It passes the records' pillsList, or null when
 * there are no records, to setMonthData.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.SldRecordListData;

import java.util.ArrayList;

public class DrugTimeHeaderView extends RelativeLayout{

	private ColumnCharView3 columnView;

	public DrugTimeHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public DrugTimeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_drug_time_header_view, null);
		this.columnView = (ColumnCharView3) view.findViewById(R.id.drug_time_column_view);
		addView(view);
	}

	public void bindDateAndData(String date, SldRecordListData resultCache) {
		int dYear = 2017;
		int dMonth = 1;
		if (!TextUtils.isEmpty(date)) {
			String[] yearAndMonthStr = date.split("-");
			if (yearAndMonthStr.length > 1) {
				// Only the first two dash-separated parts are used, so "2018-03-15" gives year
				// 2018 and month 3; a non-numeric part makes Integer.valueOf throw
				// NumberFormatException.
				dYear = Integer.valueOf(yearAndMonthStr[0]);
				dMonth = Integer.valueOf(yearAndMonthStr[1]);
			}
		}
		ArrayList pillsValues = resultCache != null ? resultCache.pillsList : null;
		columnView.setMonthData(dYear, dMonth, pillsValues );
	}

}
