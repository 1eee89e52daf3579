/*
 * Shows one user's medication records for a month: a column chart of pill data, a panel with a
 * day's first two records, and a dialog listing all of that day's records. On first view creation
 * it reads userId from the arguments set by newInstance, binds the views and requests the current
 * month through ApiClient. The response fills the chart and shows the first listed day. Tapping a
 * chart day looks that day up in the cached recordList without a new request. A
 * ReportSwitchDateOtto event on the Otto bus stores a new year and month and requests that period.
 */
package com.dalvizo.asthmanagerdoc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.PillsListData;
import com.dalvizo.asthmanagerdoc.data.SldRecordListData;
import com.dalvizo.asthmanagerdoc.data.SldRecordListItemChildData;
import com.dalvizo.asthmanagerdoc.data.SldRecordListItemData;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.otto.ReportSwitchDateOtto;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DateUtils;
import com.dalvizo.asthmanagerdoc.view.ColumnCharView3;
import com.dalvizo.asthmanagerdoc.view.DrugTimeDetailDialog;

import java.util.ArrayList;
import java.util.Calendar;
import com.orhanobut.logger.Logger;

public class DrugTimeFragment extends BaseFragment implements
		View.OnClickListener {
	private ColumnCharView3 columnChart;
	private View contentView;
	private TextView dateText, amTimeText, pmTimeText, amTypeText, pmTypeText,
			noDataText;
	private RelativeLayout moreLayout, detailLayout;
	private DrugTimeDetailDialog detailDialog;
	/**
	 * Holds the per-day records from the last successful response. It is replaced on each load and
	 * searched when a chart day is tapped.
	 */
	private ArrayList<SldRecordListItemData> recordList;
	private PostEvent bus;
	private int year, month;
	private String userId = "";

	private void loadUserId() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// If there are no arguments, userId keeps its initial value.
			userId = bundle.getString("userId");
		}
	}

	/**
	 * Returns the records of the first entry whose recordDate equals date exactly. It returns null
	 * for a null or empty list or when no entry matches. Callers pass zero-padded MM-dd keys.
	 */
	private ArrayList<SldRecordListItemChildData> findRecordsByDate(
			String date, ArrayList<SldRecordListItemData> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (date.equals(list.get(i).recordDate)) {
					return list.get(i).recordList;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param date
	 *            要加载记录的日期
	 * @param year
	 *            当前日期的年份
	 * @param month
	 *            当前日期的月份
	 */
	private void loadRecords(String date, final int year, final int month,
			final boolean displayFirst) {
		ApiClient.getInstance(context).requestSldRecordList(date, userId,
				new retrofit2.Callback<SldRecordListData>() {

					@Override
					public void onResponse(retrofit2.Call<SldRecordListData> call,
							retrofit2.Response<SldRecordListData> response) {
						// A non-2xx response or a nonzero errorCode leaves the chart, the panel
						// and recordList unchanged, and no toast is shown.
						if (response.isSuccessful()) {
							SldRecordListData data = response.body();
							if (AppUtils.parseInt(data.errorCode) == 0) {
								recordList = data.dataList;
								ArrayList<PillsListData> pillsList = data.pillsList;

								// The chart receives the month's pill data even when no day
								// records came back.
								columnChart.setMonthData(year, month,
										pillsList);
								if (recordList != null
										&& recordList.size() > 0) {
									// recordDate holds only month and day, so the year is
									// prepended so it can be parsed as yyyy-MM-dd before
									// reformatting.
									String displayDateString = DateUtils.reformatDate(
											"yyyy-MM-dd", "M月d日"
												, year + "-" + recordList.get(0).recordDate);
									// The panel and the dialog start on whichever day the server
									// lists first.
									showRecords(recordList.get(0).recordList,
											displayDateString);
									detailDialog.setRecords(recordList.get(0).recordList);
								} else {
									noDataText.setVisibility(View.VISIBLE);
									detailLayout.setVisibility(View.GONE);
								}
							}
						}
					}

					@Override
					public void onFailure(retrofit2.Call<SldRecordListData> call, Throwable throwable) {
						showToast("加载失败");
					}

				});
	}

	/**
	 * 
	 * @param list
	 *            剂量表单list
	 * @param dateString
	 *            设置当前加载记录的日期文字
	 */
	private void showRecords(ArrayList<SldRecordListItemChildData> list,
			String dateString) {
		// A null or empty list shows the no-data text and hides the panel, leaving the date text
		// as it was.
		if (list != null && list.size() > 0) {
			dateText.setText(dateString);
			noDataText.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);
			// Only the first two records fill the am and pm slots. With two or more records, the
			// more row is shown and enabled so the dialog can list them all.
			if (list.size() > 1) {
				amTimeText.setText(list.get(0).recordTime);
				amTypeText.setText(list.get(0).source);
				pmTimeText.setText(list.get(1).recordTime);
				pmTypeText.setText(list.get(1).source);
				moreLayout.setVisibility(View.VISIBLE);
				moreLayout.setEnabled(true);
			} else {
				amTimeText.setText(list.get(0).recordTime);
				amTypeText.setText(list.get(0).source);
				pmTimeText.setText("");
				pmTypeText.setText("");
				moreLayout.setVisibility(View.INVISIBLE);
				moreLayout.setEnabled(false);
			}
		} else {
			noDataText.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		columnChart = (ColumnCharView3) contentView
				.findViewById(R.id.drug_time_column_view);
		dateText = (TextView) contentView.findViewById(R.id.drug_select_date);
		amTimeText = (TextView) contentView
				.findViewById(R.id.drug_select_time_am);
		pmTimeText = (TextView) contentView
				.findViewById(R.id.drug_select_time_pm);
		amTypeText = (TextView) contentView
				.findViewById(R.id.drug_select_type_text_am);
		pmTypeText = (TextView) contentView
				.findViewById(R.id.drug_select_type_text_pm);
		noDataText = (TextView) contentView
				.findViewById(R.id.drug_time_no_data);
		moreLayout = (RelativeLayout) contentView
				.findViewById(R.id.drug_time_more_rl);
		detailLayout = (RelativeLayout) contentView
				.findViewById(R.id.drug_time_detail_rl);
		// The dialog is built once here and refilled through setRecords each time a day's records
		// are shown.
		detailDialog = new DrugTimeDetailDialog(context,
				R.style.fullScreenDialogStyle);
		moreLayout.setOnClickListener(this);
		columnChart.setOnTouchEventClickListener(new ColumnCharView3.OnTouchEventClickListener() {

			@Override
			public void onDaySelected(int dayOfMonth) {
				// Reads the month field at tap time, not when the listener is registered. For
				// example, month 4 and day 9 give "04-09", the key that findRecordsByDate matches
				// against.
				String date = ((month > 9) ? String.valueOf(month) : ("0" + month))
						+ "-"
						+ ((dayOfMonth > 9) ? String.valueOf(dayOfMonth)
								: ("0" + dayOfMonth));
				ArrayList<SldRecordListItemChildData> list = findRecordsByDate(
						date, recordList);
				// A day with no records leaves the panel and the dialog showing the previous day.
				if (list != null && list.size() > 0) {
					detailDialog.setRecords(list);
					String displayDateString = month + "月" + dayOfMonth
							+ "日";
					showRecords(list, displayDateString);
				}
			}
		});
	}

	/**
	 * 
	 * @param userId
	 *            获取报告用药用户uid
	 */
	public static DrugTimeFragment newInstance(String userId) {

		DrugTimeFragment fragment = new DrugTimeFragment();
		Bundle bundle = new Bundle();
		// Keeping userId in the arguments bundle lets Android restore it when it recreates the
		// fragment.
		bundle.putString("userId", userId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so a later onCreateView on the same instance returns it as
		// is, without rebinding or reloading.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.drug_time_fragment, null);
			loadUserId();
			initViews();

			String date = DateUtils.format(System.currentTimeMillis(), "yyyy-MM");
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence the +1; month is kept 1-based for formatting.
			month = calendar.get(Calendar.MONTH) + 1;
			loadRecords(date, year, month, true);
		}
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bus = new PostEvent();
		// Paired with busUnregister in onDestroy().
		bus.busRegister(this);
	}

	@Override
	public void onClick(View v) {
		// Only the more row is handled. It opens the dialog with the records last passed to
		// setRecords.
		switch (v.getId()) {
		case R.id.drug_time_more_rl:
			detailDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bus.busUnregister(this);
	}

	// 事件区
	/**
	 * 用户切换报告日期时
	 * 
	 * @param event
	 */
	@com.squareup.otto.Subscribe
	public void reportSwitchDateEvent(ReportSwitchDateOtto event) {
		// 日期
		String date = event.getDate();
		// Otto calls this for each posted ReportSwitchDateOtto while the fragment is registered.
		// Year and month are stored before the request, so both chart taps and the response use
		// the new period.
		year = event.getYear();
		month = event.getMonth();
		Logger.d("date " + date + " year " + year + " month is "
				+ month);
		loadRecords(date, year, month, false);
	}

}
