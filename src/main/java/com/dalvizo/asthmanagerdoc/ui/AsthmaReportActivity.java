/*
 * Shows four report tabs for the patient whose userId comes in the intent, plus a year/month
 * picker overlay. initData must run before initViews, because it builds the calendar, the year
 * list, the tab fragments and the pager adapter that initViews attaches. Tapping the month area
 * fills the two wheels and shows the overlay. Choosing a year posts a message to handler, which
 * rebuilds the month wheel so it holds only elapsed months of the current year. Tapping the
 * overlay again hides it, updates the month icon and broadcasts the chosen date through PostEvent.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.fragment.LandPefFragment;
import com.dalvizo.asthmanagerdoc.fragment.TabInfo;
import com.dalvizo.asthmanagerdoc.fragment.SymptomFragment;
import com.dalvizo.asthmanagerdoc.fragment.WhqFragment;
import com.dalvizo.asthmanagerdoc.fragment.DrugTimeFragment;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.view.PickerWheelView;
import com.dalvizo.mytablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 健康报告页面
 */
public class AsthmaReportActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout monthLayout;

    private RelativeLayout selectDateLayout;

    private ImageView backButton;

    private ImageView monthImage;

    private PickerWheelView yearWheel;

    private PickerWheelView monthWheel;

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * Taken from the intent and passed to every tab fragment. It must be set before initTabs runs.
     */
    private String userId = "";

    private Calendar calendar;

    /**
     * The year and month fields hold wheel labels: a number followed by a one-character unit
     * suffix. onClick strips that last character to get the number back.
     */
    private String selectedYear = "";

    private String selectedMonth = "";

    private String currentYear = "";

    /**
     * Last month-wheel position the user picked. handler uses it to keep the month when the year
     * changes.
     */
    private int selectedMonthIndex = 0;

    private int currentPageIndex = 0;

    /**
     * Stays -1 when the intent has no "defPefValue". It is passed only to the first tab's
     * fragment.
     */
    private int defPefValue = -1;

    private PostEvent postEvent;

    private ReportPagerAdapter pagerAdapter;

    /**
     * Array order fixes the tab positions. initTabs maps index 0 to 3 to the four fragments in
     * this order.
     */
    private String[] tabTitles = new String[]{"PEF", "用药", "雾化", "症状"};
    private List<TabInfo> tabs = new ArrayList<TabInfo>();

    private ArrayList<String> yearList = new ArrayList<String>();

    /**
     * 处理月份显示时使用月份的资源动作
     *
     * @param month 0,表示1月资源
     */
    private void setMonthIcon(int month) {
        monthImage.setImageResource(monthIcons[month]);
    }

    /**
     * 月份资源id
     */
    private int[] monthIcons = new int[] {
            R.drawable.jan_icon, R.drawable.feb_icon, R.drawable.mar_icon,
            R.drawable.arp_icon, R.drawable.may_icon, R.drawable.jun_icon,
            R.drawable.july_icon, R.drawable.aug_icon, R.drawable.sept_icon,
            R.drawable.oct_icon, R.drawable.nov_icon, R.drawable.dec_icon
    };


    /**
     * Message 0 carries the chosen year label. The month index is clamped to the new list. For
     * example, if it is currently April the list has 4 entries (max index 3), so a previous pick
     * of index 7 becomes 3. Switching to an earlier year gives 12 entries and keeps index 7.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String year = (String) msg.obj;
                    ArrayList<String> months = buildMonths(year, currentYear);

                    monthWheel.refreshData(months);

                    int index = months.size() - 1;
                    if (index > selectedMonthIndex) {
                        index = selectedMonthIndex;
                    }
                    monthWheel.setDefault(index);
                    break;
            }
        }

    };


    private void initData() {
        postEvent = new PostEvent();
        postEvent.busRegister(AsthmaReportActivity.this);

        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added for the label.
        int month = calendar.get(Calendar.MONTH) + 1;
        currentYear = year + "年";

        selectedYear = currentYear;
        selectedMonth = month + "月";

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        defPefValue = intent.getIntExtra("defPefValue", -1);

        // Builds year labels from 2015 through the current year inclusive.
        yearList = buildYears(2015, year);

        initTabs();

        pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager());
    }

    /**
     * Returns the fragments prebuilt in tabs instead of creating new ones. POSITION_NONE makes the
     * pager drop and re-add every page on notifyDataSetChanged. Returning null from saveState
     * keeps no fragment state across recreation.
     */
    public class ReportPagerAdapter extends FragmentStatePagerAdapter {

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int index) {
            return tabs.get(index).getFragment();
        }

        @Override
        public int getCount() {
            int size = tabs.size();
            if (size <= 0) {
                size = 0;
            }
            return size;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

    }

    /**
     * 创建报表页面切换标签
     */
    private void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            if (i == 0) {
                TabInfo pefTab = new TabInfo(tabTitles[i], LandPefFragment.newInstance(userId, defPefValue));
                tabs.add(pefTab);
            } else if (i == 1) {
                TabInfo drugTab = new TabInfo(tabTitles[i], DrugTimeFragment.newInstance(userId));
                tabs.add(drugTab);
            } else if (i == 2) {
                TabInfo whqTab = new TabInfo(tabTitles[i], WhqFragment.newInstance(userId));
                tabs.add(whqTab);
            } else if (i == 3) {
                TabInfo symptomTab = new TabInfo(tabTitles[i], SymptomFragment.newInstance(userId));
                tabs.add(symptomTab);
            }
        }
    }



    /**
     * Returns the index of the first label containing str, or the last index when nothing matches
     * or str is empty. That fallback is -1 for an empty list. Example: the year list for 2015 to
     * 2017, searched for the 2016 label, returns 1.
     */
    private int indexOfMatchOrLast(String str, ArrayList<String> arrayList) {
        int index = 0;
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < arrayList.size(); i++) {
                String value = arrayList.get(i);
                if (value.contains(str)) {
                    return i;
                }
            }
            index = arrayList.size() - 1;
        } else {
            index = arrayList.size() - 1;
        }
        return index;
    }

    /**
     * Same search as indexOfMatchOrLast, but it falls back to 0. Labels ascend, so a short label
     * such as month 1 always comes before a longer one that contains it, such as month 11. The
     * first match is therefore the exact one.
     */
    private int indexOfMatchOrZero(String str, ArrayList<String> arrayList) {
        int index = 0;
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < arrayList.size(); i++) {
                String value = arrayList.get(i);
                if (value.contains(str)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * The loop runs i from minYear-1 to currentYear-1 and adds i+1. For example, (2015, 2017)
     * gives 2015, 2016 and 2017. If minYear exceeds currentYear, the list is empty.
     */
    private ArrayList<String> buildYears(int minYear, int currentYear) {
        ArrayList<String> years = new ArrayList<String>();
        for (int i = minYear - 1; i < currentYear; i++) {
            years.add((i + 1) + "年");
        }
        return years;
    }

    /**
     * Labels are compared with equals. In the current year the list stops at the current month, so
     * in March it holds 3 entries. Any other year gets 12.
     */
    private ArrayList<String> buildMonths(String year, String currentYear) {
        ArrayList<String> months = new ArrayList<String>();
        int monthNumber = 12;
        if (year.equals(currentYear)) {
            monthNumber = calendar.get(Calendar.MONTH) + 1;
        }
        for (int i = 0; i < monthNumber; i++) {
            months.add((i + 1) + "月");
        }
        return months;
    }

    private void initViews() {
        monthLayout = (RelativeLayout)findViewById(R.id.report_land_month);
        selectDateLayout = (RelativeLayout)findViewById(R.id.report_land_select_date_rl);

        backButton = (ImageView)findViewById(R.id.report_land_back);
        monthImage = (ImageView)findViewById(R.id.report_land_month_img);

        yearWheel = (PickerWheelView)findViewById(R.id.switch_wheel_year);
        monthWheel = (PickerWheelView)findViewById(R.id.switch_wheel_month);

        tabLayout = (SlidingTabLayout)findViewById(R.id.report_land_switch_tab);
        viewPager = (ViewPager)findViewById(R.id.report_land_pager);

        yearWheel.setOnSelectListener(new PickerWheelView.OnItemSelectListener() {

            @Override
            public void onItemSelected(int index, String text) {
                // The chosen year is sent through handler, so the month wheel is rebuilt on the
                // message loop after this listener returns.
                Message message = Message.obtain();
                message.what = 0;
                message.obj = text;
                handler.sendMessage(message);
            }

            @Override
            public void onItemChanged(int index, String text) {

            }
        });

        monthWheel.setOnSelectListener(new PickerWheelView.OnItemSelectListener() {

            @Override
            public void onItemSelected(int index, String text) {
                selectedMonthIndex = index;
            }

            @Override
            public void onItemChanged(int index, String text) {
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                currentPageIndex = index;
                tabLayout.setCurrentTab(currentPageIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        selectDateLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        backButton.setOnClickListener(this);


        // A limit of 4 covers all other pages of the four tabs, so no tab fragment is torn down
        // when the user swipes.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(currentPageIndex);
        tabLayout.setCurrentTab(currentPageIndex);
        // The icon starts at the current month, matching the initial selectedMonth.
        setMonthIcon(calendar.get(Calendar.MONTH));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_land_month:
                selectDateLayout.setVisibility(View.VISIBLE);
                yearWheel.setData(yearList);
                monthWheel.setData(
                        buildMonths(selectedYear, currentYear));

                // The wheels open on the last confirmed year and month. An unmatched year falls
                // back to the newest, and an unmatched month to the first.
                yearWheel.setDefault(indexOfMatchOrLast(selectedYear, yearList));
                monthWheel.setDefault(indexOfMatchOrZero(selectedMonth, buildMonths(selectedYear, currentYear)));
                break;
            case R.id.report_land_back:
                finish();
                break;
            case R.id.report_land_select_date_rl:
                selectDateLayout.setVisibility(View.GONE);
                selectedYear = yearWheel.getSelectedText();
                selectedMonth = monthWheel.getSelectedText();
                setMonthIcon(monthWheel.getSelected());
                // Dropping the one-character suffix leaves the number. For example, year 2016 with
                // month 3 becomes "03", giving the date string "2016-03".
                int year = AppUtils.parseInt(selectedYear.substring(0, selectedYear.length() - 1));
                int month = AppUtils.parseInt(selectedMonth.substring(0, selectedMonth.length() - 1));
                String monthText = month > 9 ? String.valueOf(month) : "0" +month;
                String date = String.valueOf(year) + "-" + monthText;
                postEvent.reportSwitchDate(date, year, month);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asthma_report_layout);

        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with busRegister in initData.
        postEvent.busUnregister(AsthmaReportActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press closes an open picker overlay instead of leaving the screen. Both
        // cases are handled here, and the key is not passed on.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (selectDateLayout.getVisibility() == View.VISIBLE) {
                selectDateLayout.setVisibility(View.GONE);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
