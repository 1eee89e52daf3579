/*
 * Builds the patient header of a patient-details screen. It inflates one layout, binds its views
 * and, during construction, requests the patient report through ApiClient. A successful response
 * whose error code is 0 goes to setDefaultData, which fills the profile text, device icons, ACT
 * score card and remark list, and then to buildPefValue, whose result is handed to the PEF chart.
 * Values kept from that response, such as the derived default PEF, are reused later when onClick
 * opens detail screens, and each of those screens receives userId. The request is asynchronous and
 * failures are ignored, so views keep their layout defaults until a usable response arrives.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.ActInfoData;
import com.dalvizo.asthmanagerdoc.data.PatientDetailsData;
import com.dalvizo.asthmanagerdoc.data.PatientInfoData;
import com.dalvizo.asthmanagerdoc.data.PefListData;
import com.dalvizo.asthmanagerdoc.data.SyItemData;
import com.dalvizo.asthmanagerdoc.data.chart.PefEntry;
import com.dalvizo.asthmanagerdoc.data.chart.PefValue;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DateUtils;
import com.dalvizo.asthmanagerdoc.util.ImageGridHelper;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.ui.ActActivity;
import com.dalvizo.asthmanagerdoc.ui.AsthmaReportActivity;
import com.dalvizo.asthmanagerdoc.ui.ConsultPublishActivity;
import com.dalvizo.asthmanagerdoc.ui.DiaryActivity;
import com.dalvizo.asthmanagerdoc.ui.DrugTimesActivity;
import com.dalvizo.asthmanagerdoc.ui.EditRemarksActivity;
import com.dalvizo.asthmanagerdoc.ui.HistoryAskActivity;
import com.dalvizo.asthmanagerdoc.ui.NewSymptomActivity;
import com.dalvizo.asthmanagerdoc.ui.WHQActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者详情中的个人信息控件:头像，姓名，简介等
 */
public class PatientDetailsHeaderView extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * Context given to the constructor; used to inflate rows, reach the API client and start every
	 * activity in onClick.
	 */
	private Context context;
	/**
	 * Loaded from assets in bindViews and applied to the numeric and account text views and to
	 * each remark row title.
	 */
	private Typeface typeface;
	private PefView pefChart;
	private LinearLayout actLayout;
	private TextView actTypeText;
	private TextView actScoreText;
	private TextView weightText;
	private TextView intoTimeText;
	private TextView introText;
	private LinearLayout diaryItemLayout;
	private SimpleDraweeView avatarView;
	private TextView accountText;
	private TextView ageText;
	private TextView heightText;
	private LinearLayout diaryLayout;
	private LinearLayout drugVideoLayout;
	private TextView drugVideoCountText;
	private RelativeLayout pefViewLayout;
	private ListView reportListView;
	/**
	 * Current month as "yyyy-MM", captured once in bindViews and passed to the ACT, drug, symptom
	 * and WHQ screens; it is not refreshed if the view outlives the month.
	 */
	private String monthText = "";
	private TextView sexText;
	/**
	 * Gender, age and height strings copied from the last response's patient info; setDefaultData
	 * feeds them to AppUtils.predictLungFunction.
	 */
	private String gender;
	private String age;
	private String height;
	private LinearLayout docDeviceLayout;
	private ImageView sldIcon;
	private ImageView hcyIcon;
	private ImageView hcwIcon;
	private ImageView newVideoIcon;

	public PatientDetailsHeaderView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView(context);
	}

	public PatientDetailsHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	/**
	 * userId and secondaryId must be assigned before initView, because initView calls
	 * loadData(userId) at once; secondaryId is read only by the drug-video click.
	 */
	public PatientDetailsHeaderView(Context context, String userId,
			String secondeUserId) {
		super(context);
		this.context = context;
		this.userId = userId;
		this.secondaryId = secondeUserId;
		initView(context);
	}

	/**
	 * The layout is inflated without a parent and then added as a child of this RelativeLayout.
	 * The request is sent only after bindViews, so the callback finds every view already bound.
	 */
	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.patient_details_new_head_view, null);
		bindViews(view, context);
		addView(view);
		loadData(userId);
	}

	private void bindViews(View view, Context context) {
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/text_otf.otf");
		monthText = AppUtils.formatNow("yyyy-MM");
		// 初始化用户角色
		userRole = PreferenceUtils.getString(context,
				UserInfoKeys.doctorTypeKey, "");

		avatarView = (SimpleDraweeView) view
				.findViewById(R.id.patient_details_head_iv);
		accountText = (TextView) view.findViewById(R.id.patient_details_account);
		sexText = (TextView) view.findViewById(R.id.patient_details_sexy);
		ageText = (TextView) view.findViewById(R.id.patient_details_age);
		heightText = (TextView) view.findViewById(R.id.patient_details_height);
		weightText = (TextView) view.findViewById(R.id.patient_details_weight);
		intoTimeText = (TextView) view
				.findViewById(R.id.patient_details_into_time);
		introText = (TextView) view
				.findViewById(R.id.patient_details_introduce);
		docOrgText = (TextView) view.findViewById(R.id.patient_details_doc_org);
		diaryLayout = (LinearLayout) view
				.findViewById(R.id.patient_details_diary_rl);
		drugVideoLayout = (LinearLayout) view
				.findViewById(R.id.patient_details_drug_video_ll);
		drugVideoCountText = (TextView) view
				.findViewById(R.id.patient_details_drug_video_count);
		newVideoIcon = (ImageView) view.findViewById(R.id.patient_details_has_new_video);
		actLayout = (LinearLayout) view.findViewById(R.id.patient_details_act_ll);
		actScoreText = (TextView) view.findViewById(R.id.patient_details_act_score);
		actTypeText = (TextView) view.findViewById(R.id.patient_details_act_type);
		pefViewLayout = (RelativeLayout) view.findViewById(R.id.patient_details_pef_view_rl);
		pefChart = (PefView) view.findViewById(R.id.patient_details_pef_line_chart);
		diaryItemLayout = (LinearLayout) view.findViewById(R.id.item_dairy_li);
		// This row also opens the diary; setDefaultData decides its visibility from the remark
		// list.
		diaryItemLayout.setOnClickListener(this);
		docDeviceLayout = (LinearLayout) view.findViewById(R.id.patient_doc_and_device_info_lr);
		sldIcon = (ImageView) view.findViewById(R.id.patient_device_sld);
		hcyIcon = (ImageView) view.findViewById(R.id.patient_device_hcy);
		hcwIcon = (ImageView) view.findViewById(R.id.patient_device_hcw);
		reportListView = (ListView) view.findViewById(R.id.asthma_report_list_view);
		// Unfocusable so the embedded list does not take focus inside the header.
		reportListView.setFocusable(false);
		reportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row opens the same diary screen for this patient; the clicked position is
				// not used.
				DiaryActivity.start(PatientDetailsHeaderView.this.context, userId);
			}
		});

		introText.setOnClickListener(this);
		drugVideoLayout.setOnClickListener(this);
		actLayout.setOnClickListener(this);
		pefViewLayout.setOnClickListener(this);
		// These four views are handled only through their ids, so onClick must keep a matching
		// case for each one.
		view.findViewById(R.id.patient_details_drug_view_rl).setOnClickListener(this);
		view.findViewById(R.id.patient_details_symptom_rl).setOnClickListener(this);
		view.findViewById(R.id.history_ask_add).setOnClickListener(this);
		view.findViewById(R.id.asthma_report_whq_view).setOnClickListener(this);
		accountText.setTypeface(typeface);
		sexText.setTypeface(typeface);
		ageText.setTypeface(typeface);
		heightText.setTypeface(typeface);
		weightText.setTypeface(typeface);
		intoTimeText.setTypeface(typeface);
		drugVideoCountText.setTypeface(typeface);
		actScoreText.setTypeface(typeface);
	}

	/**
	 * Replaces the remark line shown in the header; the null check covers calls made before
	 * bindViews has run. Tapping the remark passes its current text to EditRemarksActivity, so
	 * text set here is what the editor opens with.
	 */
	public void setRemarkText(String text){
		if(introText != null){
			introText.setText(text);
		}
	}

	// 加载数据
	private void loadData(String userId) {
		// Sends the report request for userId and returns immediately; the callback runs later.
		// Only a successful HTTP response whose errorCode parses to 0 updates the views, profile
		// data first and then the chart, while any other code leaves the header as it is.
		ApiClient.getInstance(context).requestPatientReport(userId,
				new retrofit2.Callback<PatientDetailsData>() {
					@Override
					public void onResponse(retrofit2.Call<PatientDetailsData> call,
							retrofit2.Response<PatientDetailsData> response) {
						if (response.isSuccessful()) {
							PatientDetailsData data = response.body();
							if (AppUtils.parseInt(data.errorCode) == 0) {
								setDefaultData(data);
								PefValue pefValue = buildPefValue(data);
								pefChart.setData(pefValue);
							}
						}
					}

					// Failures are swallowed with no retry or message, so the header keeps
					// whatever it showed before.
					@Override
					public void onFailure(retrofit2.Call<PatientDetailsData> call,
							Throwable t) {

					}
				});
	}

	/**
	 * Derives the chart bounds and target lines. Missing or non-positive pefMax and pefMin fall
	 * back to 999 and 1. Example: pefMax 400, pefMin 200, pefPredict 500 gives an 80% line of 400,
	 * a 60% line of 300, a max of min(999, max(500, 500)) = 500 and a min of max(1, min(200, 100))
	 * = 100. A null data returns an empty PefValue.
	 */
	private PefValue buildPefValue(PatientDetailsData data) {
		PefValue pefValue = new PefValue();
		if (data != null) {
			int pefTopMax = 999;
			int pefLowMin = 1;
			if (AppUtils.parseInt(data.pefMax) > 0) {
				pefTopMax = AppUtils.parseInt(data.pefMax);
			}
			if (AppUtils.parseInt(data.pefMin) > 0) {
				pefLowMin = AppUtils.parseInt(data.pefMin);
			}
			// Without a positive predicted PEF, the target lines are taken from the recorded
			// maximum instead.
			int usePefPredict = pefTopMax; // 用于计算达标线
			if (AppUtils.parseFloat(data.pefPredict) > 0) {
				usePefPredict = (int) AppUtils.parseFloat(data.pefPredict);
			}
			// Both lines are truncated toward zero; a predicted value of 455 gives 364 and 273.
			int setPef80 = (int) (usePefPredict * 0.8);
			int setPef60 = (int) (usePefPredict * 0.6);

			// The axis is padded by 100 above the higher of the 80% line and the recorded max, and
			// by 100 below the lower of the 60% line and the recorded min, then clamped to 1..999.
			// With all defaults the lines are 799 and 599, the max is min(999, 1099) = 999 and the
			// min is max(1, -99) = 1.
			int realPefMax = Math.min(999, Math.max(setPef80 + 100, pefTopMax +100));
			int realPefMin = Math.max(1, Math.min(setPef60 - 100, pefLowMin - 100));

			pefValue.setMaxValue(realPefMax);
			pefValue.setMinValue(realPefMin);
			pefValue.setPef80Value(setPef80);
			pefValue.setPef60Value(setPef60);
			pefValue.setPefList(buildPefEntries(data.pefList));
			// The medicine and symptom setters are called only when the lists are present.
			if (data.useMedicineList != null) {
				pefValue.setMedicineLists(data.useMedicineList);
			}
			if (data.userSymptomList != null) {
				pefValue.setSymptomLists(data.userSymptomList);
			}
		}
		return pefValue;
	}

	/**
	 * Produces two entries per record, the day reading then the night reading, both at x position
	 * i and both carrying the record's dayIndex, so three records give six entries. A null list
	 * gives an empty list.
	 */
	private List<PefEntry> buildPefEntries(List<PefListData> list) {
		List<PefEntry> entries = new ArrayList<>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {

				int dayPef = AppUtils.parseInt(list.get(i).dayPef);
				int nightPef = AppUtils.parseInt(list.get(i).nightPef);
				int dayIndex = AppUtils.parseInt(list.get(i).dayIndex);
				entries.add(new PefEntry(i, dayPef, dayIndex));
				entries.add(new PefEntry(i, nightPef, dayIndex));

			}
		}
		return entries;
	}

	/**
	 * Copies the response into the header views. Most fields update only when present, so a later
	 * response with an empty field leaves the earlier text in place. Patient info, ACT info and
	 * the remark list are handled separately; a null patientInfo skips the profile and device
	 * part, but the other parts still run.
	 */
	private void setDefaultData(PatientDetailsData data) {
		PatientInfoData patientInfo = data.patientInfo;
		if (patientInfo != null) {
			if (!TextUtils.isEmpty(patientInfo.avatar)) {
				avatarView
						.setImageURI(Uri.parse(patientInfo.avatar));
			}
			if (!TextUtils.isEmpty(patientInfo.account)) {
				accountText.setText(patientInfo.account);
			}
			// Stored even when empty, so the PEF prediction below uses this response's value.
			gender = patientInfo.gender;
			// Only "M" and "F" map to text; any other value leaves the sex text unchanged.
			if (!TextUtils.isEmpty(patientInfo.gender)
					&& "M".equals(patientInfo.gender)) {
				sexText.setText("男");
			} else if (!TextUtils.isEmpty(patientInfo.gender)
					&& "F".equals(patientInfo.gender)) {
				sexText.setText("女");
			}

			age = patientInfo.age;
			// Age is shown only when it parses to a positive number, e.g. "35" shows "35岁".
			if (!TextUtils.isEmpty(age)
					&& AppUtils.parseInt(age) > 0) {
				ageText.setText(patientInfo.age + "岁");
			}

			// Decimal strings are checked with Float and whole numbers with Integer, and the
			// original string is shown, so "170.5" displays as "170.5cm". A value that fails to
			// parse is caught and leaves the text unchanged.
			height = patientInfo.height;
			if (!TextUtils.isEmpty(patientInfo.height)) {
				try {
					if (height.contains(".")) {
						if (Float.valueOf(height) > 0) {
							heightText.setText(height + "cm");
						}
					} else {
						if (Integer.valueOf(height) > 0) {
							heightText.setText(height + "cm");
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// Weight follows the same rule with a "Kg" suffix; it is not kept in a field because
			// the PEF prediction does not use it.
			String weight = patientInfo.weight;
			if (!TextUtils.isEmpty(weight)) {
				try {
					if (weight.contains(".")) {
						if (Float.valueOf(weight) > 0) {
							weightText.setText(weight + "Kg");
						}
					} else {
						if (Integer.valueOf(weight) > 0) {
							weightText.setText(weight + "Kg");
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(patientInfo.patiTime)) {
				intoTimeText
						.setText(patientInfo.patiTime + "入组");
			}

			// Checks the text views rather than the response, so values left from an earlier
			// response count. The placeholder goes into the age view and stays there until a valid
			// age replaces it.
			if (TextUtils.isEmpty(ageText.getText().toString())
					&& TextUtils.isEmpty(weightText.getText().toString())
					&& TextUtils.isEmpty(heightText.getText().toString())
					&& TextUtils.isEmpty(sexText.getText().toString())) {
				ageText.setText("暂未完善个人资料");
			}

			// 设置设备绑定状态
			if ("3".equals(userRole) || !TextUtils.isEmpty(data.bindSld) || !TextUtils.isEmpty(data.bindYjy) || !TextUtils.isEmpty(data.bindWhq)) {
				// Reached when the role is "3" or any bind field is non-empty, even if none equals
				// "1", so the layout can show with all three icons hidden.
				if (docDeviceLayout.getVisibility() == View.GONE) {
					docDeviceLayout.setVisibility(View.VISIBLE);
				}
			} else {
				docDeviceLayout.setVisibility(View.GONE);
			}

			// Only role "3" sees the remark name and organisation. The joined text is trimmed so a
			// missing half leaves no stray space, e.g. remarkName "A" with no orgName gives "A".
			if (!TextUtils.isEmpty(userRole) && "3".equals(userRole)) {
				if (!TextUtils.isEmpty(patientInfo.remarkName) || !TextUtils.isEmpty(patientInfo.orgName)) {
					docOrgText.setText(((TextUtils.isEmpty(patientInfo.remarkName) ? "" : patientInfo.remarkName)
							+ " " + (TextUtils.isEmpty(patientInfo.orgName) ? "" : patientInfo.orgName)).trim());
					docOrgText.setVisibility(View.VISIBLE);
				} else {
					docOrgText.setVisibility(View.GONE);
				}

			} else {
				docOrgText.setVisibility(View.GONE);
			}

			// Each device icon shows only for the exact string "1"; any other value hides it.
			if (!TextUtils.isEmpty(data.bindSld) && data.bindSld.equals("1")) {
				sldIcon.setVisibility(View.VISIBLE);
			} else {
				sldIcon.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(data.bindYjy) && data.bindYjy.equals("1")) {
				hcyIcon.setVisibility(View.VISIBLE);
			} else {
				hcyIcon.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(data.bindWhq) && data.bindWhq.equals("1")) {
				hcwIcon.setVisibility(View.VISIBLE);
			} else {
				hcwIcon.setVisibility(View.GONE);
			}

			// The remark is kept when the response has none, so text set through setRemarkText
			// survives a reload.
			if (!TextUtils.isEmpty(patientInfo.doctorRemark)) {
				introText.setText(patientInfo.doctorRemark);
			}

			// "-" replaces an unknown video count rather than leaving old text.
			if (!TextUtils.isEmpty(patientInfo.videoNum)) {
				drugVideoCountText.setText(patientInfo.videoNum);
			} else {
				drugVideoCountText.setText("-");
			}

			if (!TextUtils.isEmpty(patientInfo.hasNewVideo)
					&& AppUtils.parseInt(patientInfo.hasNewVideo) > 0) {
				newVideoIcon.setVisibility(View.VISIBLE);
			} else {
				newVideoIcon.setVisibility(View.GONE);
			}
		}

		// 设置ACT默认值
		ActInfoData actInfo = data.actInfo;
		// The score stays -1 when scores is empty, the literal "null" or not an integer; a card
		// with a known type then shows "-1" on the lowest band.
		if (actInfo != null) {
			int actScore = -1;
			try {
				if (!TextUtils.isEmpty(actInfo.scores) && !"null".equals(actInfo.scores)) {
					actScore = Integer.parseInt(actInfo.scores);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// For type "1", scores below 20 get the lowest band, 20 to 24 the middle band and
			// anything above 24 the top band.
			if (!TextUtils.isEmpty(actInfo.actType)
					&& "1".equals(actInfo.actType)) {
				actTypeText.setText(R.string.act_text);
				actScoreText.setText(actScore + "");
				if (actScore < 20) {
					actLayout
							.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
				} else if (actScore >= 20 && actScore <= 24) {
					actLayout
							.setBackgroundResource(R.drawable.patient_details_act_score_complete_part);
				} else {
					actLayout
							.setBackgroundResource(R.drawable.patient_details_act_score_complete);
				}

			} else if (!TextUtils.isEmpty(actInfo.actType)
					&& "2".equals(actInfo.actType)) {
				// For type "2", the band edges move to 19 and 22, so 20 to 22 is the middle band.
				actTypeText.setText(R.string.c_act_text);
				actScoreText.setText(actScore + "");
				if (actScore <= 19) {
					actLayout
							.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
				} else if (actScore > 19 && actScore <= 22) {
					actLayout
							.setBackgroundResource(R.drawable.patient_details_act_score_complete_part);
				} else {
					actLayout
							.setBackgroundResource(R.drawable.patient_details_act_score_complete);
				}
			} else if (!TextUtils.isEmpty(actInfo.actType)
					&& "3".equals(actInfo.actType)) {
				// Type "3" has only two bands, split at 80.
				actTypeText.setText(R.string.track_text);
				actScoreText.setText(actScore + "");
				if (actScore < 80) {
					actLayout
							.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
				} else {
					actLayout
							.setBackgroundResource(R.drawable.patient_details_act_score_complete);
				}
			} else {
				// Any other or missing type ignores the score and shows "？" with a separate
				// background.
				actTypeText.setText(R.string.act_text);
				actScoreText.setText("？");
				actLayout.setBackgroundResource(R.drawable.patient_details_act_out_background);
			}
		}
		// Runs even when patientInfo is null, in which case it uses values kept from an earlier
		// response. The result is truncated to int and later sent to AsthmaReportActivity as
		// "defPefValue".
		defaultPefValue = (int) AppUtils.predictLungFunction(gender,
				age, height);
		
		final ArrayList<SyItemData> userRemarkList = data.userRemarkList;
		if (userRemarkList != null) {
			// The adapter is created for the first non-null list; later responses only swap its
			// items, so the ListView keeps the same adapter.
			if (remarkAdapter == null) {
				remarkAdapter = new RemarkAdapter(userRemarkList);
				reportListView.setAdapter(remarkAdapter);
			} else {
				remarkAdapter.setItems(userRemarkList);
			}
			// The diary row is hidden for a null or empty list and shown otherwise.
			if(userRemarkList.size() <= 0) {
				diaryItemLayout.setVisibility(View.GONE);
			} else {
				diaryItemLayout.setVisibility(View.VISIBLE);
			}
		} else {
			diaryItemLayout.setVisibility(View.GONE);
		}
	}

	private RemarkAdapter remarkAdapter;
	private String userId;
	/**
	 * Stays -1 until a response has been processed, so a PEF click before that passes -1.
	 */
	private int defaultPefValue = -1;
	/**
	 * Doctor type read from preferences; "3" enables the doctor and organisation line and always
	 * shows the device layout.
	 */
	private String userRole;
	private String secondaryId;
	private TextView docOrgText;

	/**
	 * Shows at most the first three remark entries, each with its date, remark text and picture
	 * grid. It keeps the list reference it is given rather than a copy.
	 */
	private class RemarkAdapter extends BaseAdapter {

		private ArrayList<SyItemData> items;

		private RemarkAdapter(ArrayList<SyItemData> items) {
			this.items = items;
		}

		private void setItems(ArrayList<SyItemData> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		public SyItemData getSyItem(int position){
			return items.get(position);
		}

		@Override
		public int getCount() {
			// Caps the count at 3 and returns one or two items unchanged; five items give 3 and an
			// empty list gives 0.
			int size = items.size();
			if (size <= 0 || size >= 3) {
				size = size >= 3 ? 3 : 0;
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return getSyItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through the ViewHolder stored as the view tag, so the code below
			// sets each view explicitly instead of relying on a fresh layout.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.patient_details_list_item, null);
				holder.lineView = convertView.findViewById(R.id.item_l);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.item_t);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.item_d);
				holder.gridView = (NineGridlayout) convertView.findViewById(R.id.item_nineGrid);
				holder.titleText.setTypeface(typeface);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The divider is hidden on the last visible row, which is index 2 whenever the list
			// has three or more items.
			holder.lineView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
			SyItemData item = items.get(position);
			if (item != null) {
				// The title has two lines, the month and day and then the weekday, both
				// reformatted from the "yyyy-MM-dd" diary date.
				String date = DateUtils.reformatDate("yyyy-MM-dd", "MM月dd日",
						item.originDiaryDate)
						+ "\n"
						+ DateUtils.reformatDate("yyyy-MM-dd", "EEEE",
								item.originDiaryDate);
				if (!TextUtils.isEmpty(date)) {
					holder.titleText.setText(date);
				} else {
					holder.titleText.setText("");
				}
				String userRemark = item.userRemark;
				if (!TextUtils.isEmpty(userRemark)) {
					holder.contentText.setText(userRemark);
				} else {
					holder.contentText.setText("");
				}
			}

			// A null item gets an empty image list, so its grid is hidden.
			List<ImageItem> urlList = item != null ? AppUtils.parseImageList(item.notePicture)
					: new ArrayList<ImageItem>();
			if (urlList.size() > 0) {
				holder.gridView.setVisibility(View.VISIBLE);
				ImageGridHelper.bindImages(context, holder.gridView, urlList);
			} else {
				holder.gridView.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches the row's views so findViewById runs only when a row is first inflated.
		 */
		private class ViewHolder {
			View lineView;
			TextView titleText;
			TextView contentText;
			NineGridlayout gridView;
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id, and ids without a case do nothing. Every target
		// receives userId; the PEF report is the only one started with a plain Intent, carrying
		// "userId" and "defPefValue" extras.
		Intent intent;
		switch (view.getId()) {
		case R.id.patient_details_act_ll:
			ActActivity.start(context, monthText, userId);
			break;
		case R.id.patient_details_drug_view_rl:
			DrugTimesActivity.start(context, monthText, userId);
			break;
		case R.id.patient_details_symptom_rl:
			NewSymptomActivity.launch(context, monthText, userId);
			break;
		case R.id.patient_details_introduce:
			EditRemarksActivity.start(context, userId, introText.getText().toString());
			break;
		case R.id.item_dairy_li:
			DiaryActivity.start(context, userId);
			break;
		case R.id.patient_details_drug_video_ll:
			// Passes secondaryId, which only the third constructor sets.
			HistoryAskActivity.start(context, userId, secondaryId, "1", 1);
			break;
		case R.id.history_ask_add:
			ConsultPublishActivity.start(context, userId, 1);
			break;
		case R.id.patient_details_pef_view_rl:
			intent = new Intent(context, AsthmaReportActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("defPefValue", defaultPefValue);
			context.startActivity(intent);
			break;
		case R.id.asthma_report_whq_view:
			WHQActivity.start(context, monthText, userId);
			break;
		}
	}
}
