/*
 * Lists a patient's test records for a given date. start packs the date and patient id into the
 * intent, parseIntent reads them back, and loadRecords requests the record list through ApiClient.
 * The response groups records by record date, and these groups are flattened into recordItems,
 * with the first record of each group marked as a date header. ActAdapter styles each row from its
 * score and test type. Tapping a row that has step data opens ActDetailDialog, using the same
 * recordItems list the adapter shows.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.ActRecordListChildData;
import com.dalvizo.asthmanagerdoc.data.ActRecordListChildItemData;
import com.dalvizo.asthmanagerdoc.data.ActRecordListData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.view.ActDetailDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * ACT 记录
 */
public class ActActivity extends BaseActivity
{

    private ListView listView;

    private ActAdapter adapter;

    private ImageView noDataImage;

    private Typeface typeface;

    private ActDetailDialog actDetailDialog;

    /**
     * Both are filled by parseIntent before loadRecords sends them with the request, and either
     * stays null if its extra is absent.
     */
    private String userId, date;

    public static void start(Context context, String date, String patientId)
    {
        Intent intent = new Intent(context, ActActivity.class);
        intent.putExtra("date", date);
        // The patient id goes under the "userId" key, which is the key parseIntent reads.
        intent.putExtra("userId", patientId);
        context.startActivity(intent);
    }

    /**
     * A flat list rebuilt by each load and handed to the adapter. The item click handler indexes
     * into it by list position, so it must be the same list the adapter is showing.
     */
    private ArrayList<ActRecordListChildItemData> recordItems;

    private void parseIntent()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            userId = intent.getStringExtra("userId");
            date = intent.getStringExtra("date");
        }
    }

    private void loadRecords()
    {
        // showLoading is matched by hideLoading in both callbacks, including when the request
        // fails or errorCode is non-zero.
        showLoading();
        ApiClient.getInstance(ActActivity.this).requestActRecordList(date, userId, new Callback<ActRecordListData>()
        {
            @Override
            public void onResponse(Call<ActRecordListData> call, Response<ActRecordListData> response)
            {
                if (response.isSuccessful())
                {
                    ActRecordListData data = response.body();
                    Logger.t("hcy").d("ActRecordListData:"+new Gson().toJson(data));
                    // An errorCode that parses to 0 means success. Any other value leaves the list
                    // and the no-data image as they were.
                    if (AppUtils.parseInt(data.errorCode) == 0)
                    {
                        // A fresh list is built on every load, so a repeated load replaces the old
                        // rows instead of appending to them.
                        recordItems = new ArrayList<>();

                        ArrayList<ActRecordListChildData> dataList;

                        dataList = data.dataList;

                        if (dataList.size() > 0)
                        {
                            noDataImage.setVisibility(View.GONE);
                            for (int i = 0; i < dataList.size(); i++)
                            {
                                ActRecordListChildData childData = dataList.get(i);
                                String recordDate = childData.recordDate;

                                ArrayList<ActRecordListChildItemData> recordList = childData.recordList;

                                for (int k = 0; k < recordList.size(); k++)
                                {
                                    ActRecordListChildItemData record = recordList.get(k);
                                    // Flattening marks the first record of each date group as type
                                    // "1", carrying the group's date, and the rest as type "2".
                                    // For example, groups A:[r1,r2] and B:[r3] give r1 (type 1,
                                    // date A), r2 (type 2) and r3 (type 1, date B). getView shows
                                    // the date only on type 1 rows.
                                    if (k == 0)
                                    {
                                        record.dateStr = recordDate;
                                        record.type = "1";
                                        recordItems.add(record);
                                    }
                                    else
                                    {
                                        record.type = "2";
                                        recordItems.add(record);
                                    }
                                }
                            }

                        }
                        else
                        {
                            // An empty result still reaches the adapter code below, so the old
                            // rows are replaced with an empty list.
                            noDataImage.setVisibility(View.VISIBLE);
                        }


                        // The adapter is created on the first successful load. Later loads swap
                        // its list in place, and setItems triggers the redraw.
                        if (adapter == null)
                        {
                            adapter = new ActAdapter(recordItems);
                            listView.setAdapter(adapter);
                        }
                        else
                        {
                            adapter.setItems(recordItems);
                        }
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<ActRecordListData> call, Throwable t)
            {
                showToast("网络异常");
                hideLoading();
                // On a network failure the no-data image is made visible, while any rows from an
                // earlier load stay in the adapter.
                noDataImage.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_act);
        // parseIntent must run before loadRecords, which sends date and userId. The dialog,
        // typeface and noDataImage are also set up first, because the click handler, the adapter
        // and the callbacks use them.
        parseIntent();
        actDetailDialog = new ActDetailDialog(ActActivity.this, R.style.fullLoadingStyle);
        // The font is loaded once from assets and applied to each score view when a row is
        // inflated.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
        noDataImage = (ImageView) findViewById(R.id.act_no_data);

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActActivity.this.finish();
            }
        });

        listView = (ListView) findViewById(R.id.act_listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A row without stepValue has no detail to show, so only a toast appears.
                // Otherwise the single dialog instance is refilled with this row's steps and its
                // parsed test type, then shown.
                String stepValue = recordItems.get(position).stepValue;
                int actType = AppUtils.parseInt(recordItems.get(position).intActType);
                if(TextUtils.isEmpty(stepValue)){
                    showToast("暂无法查看act详情");
                }else {
                    actDetailDialog.updateData(stepValue,actType);
                    actDetailDialog.show();
                }
            }
        });
        loadRecords();
    }

    /**
     * ACT 列表适配器
     */
    private class ActAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private ArrayList<ActRecordListChildItemData> items;

        private ActAdapter(ArrayList<ActRecordListChildItemData> items)
        {
            this.items = items;
            // Uses the enclosing activity's inflater service, which the inner class can reach
            // directly.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private void setItems(ArrayList<ActRecordListChildItemData> items)
        {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return items.size() > 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            // Rows are recycled: child views are looked up once per inflated row and cached in the
            // tag. Each branch below must therefore set every field that any other branch changes,
            // or a reused row keeps the previous row's styling.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_act_item, null);
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.act_his_rl);
                holder.dateView = (TextView) convertView.findViewById(R.id.act_his_date);
                holder.typeView = (TextView) convertView.findViewById(R.id.act_his_type);
                holder.scoreView = (TextView) convertView.findViewById(R.id.act_his_score);
                holder.controlTextView = (TextView) convertView.findViewById(R.id.act_his_control_text);
                holder.scoreView.setTypeface(typeface);
                // The type label's colours from the layout are captured before any styling is
                // applied, so the unknown-type and negative-score rows can restore them.
                holder.typeColors = holder.typeView.getTextColors();
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            ActRecordListChildItemData item = (ActRecordListChildItemData) getItem(position);

            if (item != null)
            {
                String type = item.type;
                // Only type "1" rows, the first in each date group, show the date header. Every
                // other row hides it, so a reused header row loses its date.
                if(!TextUtils.isEmpty(type)&&type.equals("1")){
                    holder.dateView.setText(item.dateStr);
                    holder.dateView.setVisibility(View.VISIBLE);
                }else {
                    holder.dateView.setVisibility(View.GONE);
                }

                // This sets a default label from the record's text type. For any score of 0 or
                // more, the branches below replace it with a string resource, so this text remains
                // only on rows with a negative score.
                if (!TextUtils.isEmpty(item.actType))
                {
                    holder.typeView.setText(item.actType);
                }
                else
                {
                    holder.typeView.setText("-");
                }

                // The sign of the parsed score decides between styled and plain rows, and the
                // parsed test type chooses the band thresholds.
                int score = AppUtils.parseInt(item.score);
                Logger.d("act score is "+score);
                int actType = AppUtils.parseInt(item.intActType);

                // Rows with a score of 0 or more are styled by test type; other rows are reset to the plain row.
                if (score >= 0)
                {
                    if (actType == 1)
                    {
                        holder.typeView.setText(R.string.act_test_text);
                        holder.scoreView.setText(score + "");
                        // Type 1 bands: below 20 uses the complete_no styling, 20 to 24 uses
                        // complete_part, and 25 or more uses complete. For example, a score of 22
                        // falls in the middle band.
                        if (score < 20)
                        {
                            holder.rowLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                            holder.controlTextView.setText(R.string.act_control_3);
                            holder.typeView.setTextColor(ContextCompat.getColor(ActActivity.this, R.color.act_complete_no_bg_color));
                        }
                        else if (score >= 20 && score <= 24)
                        {
                            holder.rowLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete_part);
                            holder.typeView.setTextColor(ContextCompat.getColor(ActActivity.this, R.color.act_complete_part_bg_color));
                            holder.controlTextView.setText(R.string.act_control_2);
                        }
                        else
                        {
                            holder.rowLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                            holder.typeView.setTextColor(ContextCompat.getColor(ActActivity.this, R.color.act_complete_yes_bg_color));
                            holder.controlTextView.setText(R.string.act_control_1);
                        }
                    }
                    else if (actType == 2)
                    {
                        holder.typeView.setText(R.string.cact_test_text);
                        holder.scoreView.setText(score + "");
                        // Type 2 bands are shifted: up to 19 uses complete_no, 20 to 22 uses
                        // complete_part, and 23 or more uses complete. So 23 already reaches the
                        // top band here, whereas for type 1 it stays in the middle band.
                        if (score <= 19)
                        {
                            holder.rowLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                            holder.typeView.setTextColor(ContextCompat.getColor(ActActivity.this, R.color.act_complete_no_bg_color));
                            holder.controlTextView.setText(R.string.act_control_3);
                        }
                        else if (score > 19 && score <= 22)
                        {
                            holder.rowLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete_part);
                            holder.typeView.setTextColor(ContextCompat.getColor(ActActivity.this, R.color.act_complete_part_bg_color));
                            holder.controlTextView.setText(R.string.act_control_2);
                        }
                        else
                        {
                            holder.rowLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                            holder.typeView.setTextColor(ContextCompat.getColor(ActActivity.this, R.color.act_complete_yes_bg_color));
                            holder.controlTextView.setText(R.string.act_control_1);
                        }
                    }
                    else if (actType == 3)
                    {
                        holder.typeView.setText(R.string.track_text);
                        holder.scoreView.setText(score + "");
                        // Type 3 has only two bands, split at 80: a score of 79 gets the
                        // complete_no styling and 80 gets complete. There is no partial band.
                        if (score < 80)
                        {
                            holder.rowLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                            holder.typeView.setTextColor(ContextCompat.getColor(ActActivity.this, R.color.act_complete_no_bg_color));
                            holder.controlTextView.setText(R.string.act_control_3);
                        }
                        else
                        {
                            holder.rowLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                            holder.typeView.setTextColor(ContextCompat.getColor(ActActivity.this, R.color.act_complete_yes_bg_color));
                            holder.controlTextView.setText(R.string.act_control_1);
                        }
                    }
                    else
                    {
                        // Unknown test type: show a placeholder score
                        holder.typeView.setText(R.string.act_test_text);
                        holder.scoreView.setText("？");
                        holder.rowLayout.setBackgroundResource(R.drawable.patient_details_act_out_background);
                        // The label colour and control text are reset here because a reused row
                        // may still carry styling from a scored row.
                        holder.typeView.setTextColor(holder.typeColors);
                        holder.controlTextView.setText("");
                    }
                }
                else
                {
                    holder.scoreView.setText("");
                    // Resource id 0 removes the row background, clearing any band drawable left on
                    // a reused row. The type label keeps the text set above.
                    holder.rowLayout.setBackgroundResource(0);
                    holder.typeView.setTextColor(holder.typeColors);
                    holder.controlTextView.setText("");
                }
            }
            return convertView;
        }

        private class ViewHolder
        {
            /**
             * Holds the cached child views of one row, plus the type label's original colours.
             */
            public RelativeLayout rowLayout;
            public TextView scoreView;
            public TextView typeView;
            public TextView dateView;
            public TextView controlTextView;
            public ColorStateList typeColors;
        }
    }
}
