/*
 * Lists a user's diary entries for one month and lets the user pick the month on a wheel. onCreate
 * reads the userId extra, sets year, month and yearMonth to the current month, builds the list and
 * the wheel, and loads that month. When the wheel settles on a month, the header texts change and
 * loadDiaryRemarks runs. loadDiaryRemarks records the requested month so that late replies for an
 * earlier choice are dropped. The inner adapter holds the rows and adds a no-data footer when
 * there are none.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.DiaryRemarkData;
import com.dalvizo.asthmanagerdoc.data.SyItemData;
import com.dalvizo.asthmanagerdoc.param.RecordMonthParams;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DateUtils;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.ImageGridHelper;
import com.dalvizo.asthmanagerdoc.view.ImageItem;
import com.dalvizo.asthmanagerdoc.view.NineGridlayout;
import com.dalvizo.asthmanagerdoc.view.ReportWheelRecordView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class DiaryActivity extends BaseActivity implements View.OnClickListener {
    private TextView yearMonthText;
    private View footerView;
    private ImageView titleBack;
    private ListView listView;
    private DiaryAdapter adapter;
    private int year;
    private int month;
    private String userId;
    private RelativeLayout timeSelectLayout;
    private TextView timeDisplay;
    private String yearMonth;
    /**
     * Month of the latest request; callbacks for any other month return early, so a slow reply
     * cannot overwrite a newer selection.
     */
    private String requestedDate;

    /**
     * Entry point for other screens; initData reads the userId extra back.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, DiaryActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * date is year and month joined by a dash. The adapter changes only on an HTTP success with
     * errorCode 0 and a non-null dataList. Otherwise the rows already shown stay, and a network
     * failure clears the list and shows a toast. Responses for a month no longer requested are ignored.
     */
    private void loadDiaryRemarks(String userId, final String date) {
        requestedDate = date;
        ApiClient.getInstance(this).requestDiaryRemark(userId, date, new Callback<DiaryRemarkData>() {
            @Override
            public void onResponse(Call<DiaryRemarkData> call, Response<DiaryRemarkData> response) {
                if (!date.equals(requestedDate))
                    return;
                if (response.isSuccessful()) {
                    DiaryRemarkData diaryRemarkData = response.body();
                    if (AppUtils.parseInt(diaryRemarkData.errorCode) == 0) {
                        List<SyItemData> remarks = diaryRemarkData.dataList;
                        if (remarks != null)
                            adapter.setData(remarks);
                    } else {
                        showToast(ErrorFormatter.formatError(diaryRemarkData));
                    }
                }
            }

            @Override
            public void onFailure(Call<DiaryRemarkData> call, Throwable t) {
                if (!date.equals(requestedDate))
                    return;
                // A failure for the month still requested empties the list, which makes setData
                // show the no-data footer.
                adapter.setData(new ArrayList<SyItemData>());
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    private void initData() {
        userId = getIntent().getStringExtra("userId");
        adapter = new DiaryAdapter(this);
        // Format yyyy-MM, for example 2024-03; initMonthWheel splits it to find the starting wheel
        // entry.
        yearMonth = AppUtils.formatNow("yyyy-MM");
        year = AppUtils.parseInt(AppUtils.formatNow("yyyy"));
        month = AppUtils.parseInt(AppUtils.formatNow("MM"));
    }

    private void initViews() {
        // A single instance kept so that the adapter can remove it before adding it again.
        footerView = LayoutInflater.from(this).inflate(R.layout.no_data_footer, null);
        titleBack = (ImageView) findViewById(R.id.diary_title_back);
        titleBack.setOnClickListener(this);
        timeSelectLayout = (RelativeLayout) findViewById(R.id.diary_time_select_rl);
        timeSelectLayout.setOnClickListener(this);
        timeDisplay = (TextView) findViewById(R.id.diary_time_display);
        // The header reads, for example, 2024年3月; onItemSettled later writes the same form.
        timeDisplay.setText(AppUtils.formatNow("yyyy年M月"));
        yearMonthText = (TextView) findViewById(R.id.dairy_month_year);
        yearMonthText.setText(String.valueOf(year) + "年");
        listView = (ListView) findViewById(R.id.dairy_listView);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the wheel entries, marks which months are selectable, and selects the entry that
     * matches yearMonth.
     */
    private void initMonthWheel() {
        String[] start = yearMonth.split("-");
        int yearStart = Integer.valueOf(start[0]);
        int monthStart = Integer.valueOf(start[1]);
        String[] now = AppUtils.formatNow("yyyy-MM").split("-");
        List<RecordMonthParams> monthParamsList = new ArrayList<RecordMonthParams>();
        int tempadd = 0;
        boolean isSelectDay = false;

        // One entry per month from 2014 through next year
        for (int y = 2014; y <= Integer.valueOf(now[0]) + 1; y++) {
            for (int m = 1; m < 13; m++) {
                RecordMonthParams recordMonthParams = new RecordMonthParams();
                recordMonthParams.year = y;
                recordMonthParams.month = m;
                recordMonthParams.date = y + "-" + m;

                // Years after 2014 and before the current year are all status 1. In the current
                // year only months up to the current one are 1. 2014, later months of this year
                // and all of next year are 0. For example, in March 2024 entry 2024-3 is 1 and
                // 2024-4 is 0.
                if (y > 2014 && y < (Integer.valueOf(now[0]) + 1) - 1) {
                    recordMonthParams.status = 1;
                } else {
                    if (now[0].equals("" + y)) {
                        if (m < 1 || m > Integer.valueOf(now[1])) {
                            recordMonthParams.status = 0;
                        } else {
                            recordMonthParams.status = 1;
                        }
                    } else {
                        recordMonthParams.status = 0;
                    }
                }

                // tempadd counts the entries before the one matching yearMonth, which gives its
                // index; for 2024-03 that is 10 full years times 12, plus 2, which is 122.
                if (!isSelectDay) {
                    if (yearStart == y && monthStart == m)
                        isSelectDay = true;
                    else
                        tempadd++;
                }
                monthParamsList.add(recordMonthParams);
            }
        }
        // Index of the current month: the last 24 entries are this year and next year
        int maxIndex = monthParamsList.size() - 24 + Integer.valueOf(now[1]) - 1;

        ReportWheelRecordView monthChangeView = (ReportWheelRecordView) findViewById(R.id.dairy_month_change);
        monthChangeView.setOnWheelItemSelectedListener(monthChangeListener);
        monthChangeView.setItems(monthParamsList);
        monthChangeView.setMaxSelectableIndex(maxIndex);
        // Index 12 is January 2015, so 2014 cannot be chosen; with maxIndex, this limits the
        // choice to months of status 1.
        monthChangeView.setMinSelectableIndex(12);
        monthChangeView.setNoScroll(false);

        // Falls back to the current month when yearMonth lies outside the selectable range. In
        // March 2024 both values are 122: 144 entries minus 24, plus 3, minus 1.
        if (tempadd < 12 || tempadd > maxIndex)
            monthChangeView.setSelectedPosition(maxIndex);
        else
            monthChangeView.setSelectedPosition(tempadd);
    }

    private ReportWheelRecordView.OnWheelItemSelectedListener monthChangeListener = new ReportWheelRecordView.OnWheelItemSelectedListener() {
        @Override
        public void onTouchDown() {
        }

        @Override
        public void onItemSelected(ReportWheelRecordView view, int position) {
        }

        @Override
        public void onItemSettled(ReportWheelRecordView view, int position) {
            // The position indexes the same list passed to setItems, so the cast to
            // RecordMonthParams holds.
            RecordMonthParams recordMonthParams = (RecordMonthParams) view.getItems().get(position);
            month = recordMonthParams.month;
            year = recordMonthParams.year;
            String date = AppUtils.formatDashPair(year, month);
            // Scrolls back to the top before the new month's rows arrive; the old rows stay on
            // screen until the reply lands.
            listView.setSelection(0);
            yearMonthText.setText(String.valueOf(year) + "年");
            timeDisplay.setText(year + "年" + month + "月");
            loadDiaryRemarks(userId, date);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.diary_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_layout);
        initData();
        initViews();
        initMonthWheel();
        loadDiaryRemarks(userId, yearMonth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class DiaryAdapter extends BaseAdapter {
        private List<SyItemData> items = new ArrayList<>();
        private Context context;

        private DiaryAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list reference without copying it. A null or empty list shows the
         * no-data footer, and removing the footer first stops a second copy being added on
         * repeated empty loads.
         */
        private void setData(List<SyItemData> data) {
            items = data;
            if (items != null && items.size() > 0) {
                if (listView.getFooterViewsCount() > 0)
                    listView.removeFooterView(footerView);
            } else {
                if (null == listView)
                    return;
                if (listView.getFooterViewsCount() > 0)
                    listView.removeFooterView(footerView);
                listView.addFooterView(footerView);
            }

            notifyDataSetChanged();
        }


        public SyItemData getSyItem(int position) {
            return (SyItemData) items.get(position);
        }

        public int getCount() {
            return items.size() > 0 ? items.size() : 0;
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
            ViewHolder vh = null;
            // Inflates a row only when none is recycled, and caches its views in a ViewHolder tag
            // so scrolling reuses rows without repeated lookups.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.diary_item, null);
                vh.itemLayout = convertView.findViewById(R.id.item_l);
                vh.dateText = (TextView) convertView.findViewById(R.id.diary_date);
                vh.contentText = (TextView) convertView.findViewById(R.id.diary_content);
                vh.nineGrid = (NineGridlayout) convertView.findViewById(R.id.diary_item_nineGrid);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            SyItemData item = items.get(position);

            if (item != null) {

                String diaryDate = item.originDiaryDate;

                // Reformats, for example, 2024-03-05 into 03月05日 followed by the weekday name; an
                // empty result is shown as an empty string.
                diaryDate = DateUtils.reformatDate("yyyy-MM-dd", "MM月dd日 EEEE", diaryDate);

                vh.dateText.setText(TextUtils.isEmpty(diaryDate) ? "" : diaryDate);

                String diary = item.userRemark;

                vh.contentText.setText(TextUtils.isEmpty(diary) ? "" : diary);

                // Parses notePicture into the images for the nine-cell grid.
                List<ImageItem> notePics = AppUtils.parseImageList(item.notePicture);

                // The grid is hidden when there are no pictures, because a recycled row may still
                // show another entry's images.
                if(notePics.size()>0){
                    vh.nineGrid.setVisibility(View.VISIBLE);
                    ImageGridHelper.bindImages(context, vh.nineGrid, notePics);
                }else{
                    vh.nineGrid.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            View itemLayout;
            TextView dateText;
            TextView contentText;
            NineGridlayout nineGrid;
        }
    }


}
