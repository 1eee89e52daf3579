/*
 * Shows one month of a user's records as a column chart, plus a detail panel for one day's first
 * two records. loadHistory fetches the month; on success it stores historyList, year and month and
 * shows the first day's entries. Tapping a column looks up that day in historyList, then refreshes
 * the panel and the DetailDialog. A ReportSwitchDateOtto event reloads for another month. The bus
 * registration in onCreate is undone in onDestroy.
 */
package com.dalvizo.asthmanagerdoc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.WHQHisData;
import com.dalvizo.asthmanagerdoc.data.WHQListItemData;
import com.dalvizo.asthmanagerdoc.data.WHQShowData;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.otto.ReportSwitchDateOtto;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DateUtils;
import com.dalvizo.asthmanagerdoc.view.ColumnCharView;
import com.dalvizo.asthmanagerdoc.view.DetailDialog;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WhqFragment extends BaseFragment implements OnClickListener {

	private View rootView;

	private String userId = "";
	private TextView dateView;
	private TextView amTimeView;
	private TextView pmTimeView;
	private TextView amTypeView;
	private TextView pmTypeView;
	private ColumnCharView columnChart;
	private DetailDialog detailDialog;
	private RelativeLayout moreLayout;
	private RelativeLayout detailLayout;
	private int year;
	private int month;

	private TextView amLengthView;
	private TextView pmLengthView;
	private TextView noDataView;
	private PostEvent eventBus;

	/**
	 * The last successful month's records; column taps search this list.
	 */
	private ArrayList<WHQHisData> historyList;

	private void loadUserId() {
		Bundle b = getArguments();
		if (b != null) {
			userId = b.getString("userId");
		}
	}

	/**
	 * Returns the data list of the first entry whose parsed dayIndex equals day, or null when
	 * nothing matches or the list is null or empty. For example, day 5 with entries at dayIndex
	 * "3" and "5" returns the second entry's list.
	 */
	private ArrayList<WHQListItemData> findDayList(int day,
			ArrayList<WHQHisData> whqList) {
		ArrayList<WHQListItemData> calList = null;
		if (whqList != null && whqList.size() > 0) {
			for (int i = 0; i < whqList.size(); i++) {
				int dayIndex = AppUtils.parseInt(whqList.get(i).dayIndex);
				if (dayIndex == day) {
					calList = whqList.get(i).dataList;
					break;
				}
			}
		}
		return calList;
	}

	private void loadHistory(String date, final int year, final int month, boolean isInit) {
		ApiClient.getInstance(context).requestWhqShow(userId, date,
				new Callback<WHQShowData>() {

					@Override
					public void onResponse(Call<WHQShowData> call,
							Response<WHQShowData> response) {
						if (response.isSuccessful()) {
							WHQShowData datas = response.body();
							// A non-zero code leaves the chart, the panel and the stored year and
							// month unchanged.
							int code = AppUtils.parseInt(datas.errorCode);
							if (code == 0) {
								// year and month are overwritten only here, after a successful
								// reply, so column labels always name the month the chart shows.
								historyList = datas.whqList;
								WhqFragment.this.year = year;
								WhqFragment.this.month = month;
								columnChart.setData(year, month, historyList);
								if(historyList!=null && historyList.size()>0){
									// The first entry's "MM-dd" record time is reformatted into a
									// month-day label for the panel.
									String time = DateUtils.reformatDate(
											"MM-dd",
											"MM月dd日",
											historyList.get(0).recordTime);
									showDayDetail(historyList.get(0).dataList, time);
									detailDialog.setData(historyList.get(0).dataList);
								}else{
									noDataView.setVisibility(View.VISIBLE);
									detailLayout.setVisibility(View.GONE);
								}
								
							}
						}
					}

					@Override
					public void onFailure(Call<WHQShowData> call, Throwable t) {
						showToast("加载失败");
					}
				});
	}

	/**
	 * Treats entry 0 as the morning slot and entry 1 as the evening slot; a slot with no value
	 * shows "_ _". Because + binds tighter than ?:, only a non-empty length gets the unit: "30"
	 * becomes "30min".
	 */
	private void showDayDetail(ArrayList<WHQListItemData> dayList, String date) {
		if (dayList != null && dayList.size() > 0) {
			dateView.setText(date);
			noDataView.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);
			if (dayList.size() > 1) {
				String recordTime0 = dayList.get(0).recordTime;
				amTimeView
						.setText(TextUtils.isEmpty(recordTime0) ? "_ _"
								: recordTime0);
				String source = dayList.get(0).source;
				amTypeView
						.setText(TextUtils.isEmpty(source) ? "_ _" : source);
				String length = dayList.get(0).length;
				amLengthView.setText(TextUtils.isEmpty(length) ? "_ _" : length
						+ "min");

				String recordTime1 = dayList.get(1).recordTime;
				pmTimeView
						.setText(TextUtils.isEmpty(recordTime1) ? "_ _"
								: recordTime1);
				String source2 = dayList.get(1).source;
				pmTypeView.setText(TextUtils
						.isEmpty(source2) ? "_ _" : source2);
				String length2 = dayList.get(1).length;
				pmLengthView.setText(TextUtils.isEmpty(length2) ? "_ _"
						: length2 + "min");

				// The "more" row is shown and clickable only when there are at least two entries.
				moreLayout.setVisibility(View.VISIBLE);
				moreLayout.setEnabled(true);
			} else {
				String recordTime0 = dayList.get(0).recordTime;
				amTimeView
						.setText(TextUtils.isEmpty(recordTime0) ? "_ _"
								: recordTime0);
				String source = dayList.get(0).source;
				amTypeView
						.setText(TextUtils.isEmpty(source) ? "_ _" : source);
				String length = dayList.get(0).length;
				amLengthView.setText(TextUtils.isEmpty(length) ? "_ _" : length
						+ "min");

				pmTimeView.setText("_ _");
				pmTypeView
						.setText("_ _");
				pmLengthView.setText("_ _");

				// INVISIBLE rather than GONE keeps the row's space in the layout.
				moreLayout.setVisibility(View.INVISIBLE);
				moreLayout.setEnabled(false);
			}
			
		}else{
			noDataView.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Needs rootView to be inflated first, and creates the detail dialog from the fragment's
	 * context.
	 */
	private void initViews() {
		columnChart = (ColumnCharView) rootView
				.findViewById(R.id.whq_column_view);
		dateView = (TextView) rootView.findViewById(R.id.whq_select_date);

		amTimeView = (TextView) rootView.findViewById(R.id.whq_select_time_am);

		pmTimeView = (TextView) rootView.findViewById(R.id.whq_select_time_pm);
		amTypeView = (TextView) rootView
				.findViewById(R.id.whq_select_type_text_am);
		pmTypeView = (TextView) rootView
				.findViewById(R.id.whq_select_type_text_pm);
		noDataView = (TextView) rootView.findViewById(R.id.whq_no_data);
		amLengthView = (TextView) rootView
				.findViewById(R.id.whq_select_length_am);
		pmLengthView = (TextView) rootView
				.findViewById(R.id.whq_select_length_pm);
		moreLayout = (RelativeLayout) rootView.findViewById(R.id.whq_more_rl);
		detailLayout = (RelativeLayout) rootView
				.findViewById(R.id.whq_detail_rl);
		detailDialog = new DetailDialog(context, R.style.fullScreenDialogStyle);
		moreLayout.setOnClickListener(this);
		columnChart.setOnTouchEventClickListener(new ColumnCharView.ColumnSelectListener() {
			
			@Override
			public void onColumnSelected(int day) {
				// Days without records are ignored, so the panel keeps showing the previous day.
				ArrayList<WHQListItemData> dayList = findDayList(day, historyList);
				if(dayList!=null && dayList.size()>0){
					detailDialog.setData(dayList);
					// The label uses the month stored by the last successful load.
					String date = month+"月"+day+"日";
					showDayDetail(dayList, date);
				}
			}
		});
	}

	public static WhqFragment newInstance(String userId) {
		WhqFragment fragment = new WhqFragment();
		Bundle bundle = new Bundle();
		// loadUserId reads this value back under the same "userId" key.
		bundle.putString("userId", userId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView==null){
			rootView = inflater.inflate(R.layout.whq_fragment, null);
			// The user id must be read before the first request, which sends it.
			loadUserId();
			initViews();
			// The request asks for the current month, for example "2024-03" style year-month text.
			String currentDate = DateUtils.format(System.currentTimeMillis(),
					"yyyy-MM");
			Calendar cal=Calendar.getInstance();
			year = cal.get(Calendar.YEAR);//获取年份
			// Calendar.MONTH is zero-based, so March gives 2, stored as 3.
			month=cal.get(Calendar.MONTH)+1;//获取月份
			loadHistory(currentDate, year, month, true);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus = new PostEvent();
		// Registration here is paired with the unregister in onDestroy(), so events stop reaching this
		// fragment after teardown.
		eventBus.busRegister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whq_more_rl:
			detailDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.busUnregister(this);
	}

	/**
	 * The event's year and month are stored once the reload succeeds so that later column taps label
	 * days with the new month.
	 */
	@Subscribe
	public void reportSwitchDateEvent(ReportSwitchDateOtto m) {
		// The date text goes to the server as-is, while year and month are passed on for the chart
		// and the labels.
		String date = m.getDate();
		int year = m.getYear();
		int month = m.getMonth();
		Logger.d("date " + date + " year " + year + " month is " + month);
		loadHistory(date, year, month, false);
	}

}
