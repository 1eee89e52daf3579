/*
 * Shows a dialog listing questionnaire answers, one row per comma-separated entry of the string
 * given to updateData. buildDetails looks up each row's question title, answer text and score
 * string in string-array resources chosen by the type id. It hands the resulting list to the inner
 * adapter, which draws each row with connector lines above and below. The dialog's view is built
 * once in the constructor, and the back image dismisses it.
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
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.ActDetailData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：显示ACT问卷详情问题答案
 */
public class ActDetailDialog extends BaseDialog {

    /**
     * Kept for inflating views and for reading the string arrays in buildDetails and the load
     * helpers.
     */
    private Context context;
    private AnswerAdapter adapter;
    /**
     * An empty list given to the adapter at construction so the list starts with zero rows;
     * updateData hands the adapter a newly built list instead of filling this one.
     */
    private List<ActDetailData> details = new ArrayList<>();

    public ActDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Must run after context is assigned, since initView inflates and builds the adapter from
        // it.
        initView();
    }

    private void initView() {
        adapter = new AnswerAdapter(context);
        adapter.setItems(details);
        View v = LayoutInflater.from(context).inflate(R.layout.act_detail_layout, null);
        setContentView(v);

        ListView mListView = (ListView) v.findViewById(R.id.act_detail_list);
        mListView.setAdapter(adapter);

        ImageView back = (ImageView) v.findViewById(R.id.act_detail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check means a tap on the back image only calls dismiss while the dialog is
                // on screen.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Holds a reference to whatever list setItems receives and reads it on every getView call, so
     * the list should not be changed without calling setItems again.
     */
    private class AnswerAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ActDetailData> items;

        private AnswerAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Swaps the list reference and calls notifyDataSetChanged so the ListView asks for its
         * rows again.
         */
        public void setItems(List<ActDetailData> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list and an empty list both give zero rows, so getView is never called in
            // either case.
            return items != null && items.size() > 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when the ListView has none to recycle; the holder stored
            // in the tag lets a recycled row skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.act_detail_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);

                holder.topLine = convertView.findViewById(R.id.act_detail_v_line_top);
                holder.bottomLine = convertView.findViewById(R.id.act_detail_v_line_bottom);
                holder.titleView = (TextView) convertView.findViewById(R.id.act_detail_title);
                holder.answerView = (TextView) convertView.findViewById(R.id.act_detail_answer_txt);
                holder.scoreView = (TextView) convertView.findViewById(R.id.act_detail_answer_score);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row position decides which connector lines show: the first row hides its top line
            // and the last row hides its bottom line, and a single row hides both. INVISIBLE
            // rather than GONE keeps the space, so row contents stay aligned.
            if (position == 0) {
                holder.topLine.setVisibility(View.INVISIBLE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }
            if (position == items.size() - 1) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

            String title = items.get(position).title;
            String answer = items.get(position).answer;
            String score = items.get(position).score;
            // The answer is cut at the first full-width "（", so an answer of the form "A（B）" shows
            // only "A". When the text starts with "（", the first part is empty and the whole
            // answer is shown instead.
            String[] ans = items.get(position).answer.split("（");
            if (ans!=null && !TextUtils.isEmpty(ans[0])){
                holder.answerView.setText(ans[0]);
            }else {
                holder.answerView.setText(TextUtils.isEmpty(answer) ? "" : answer);
            }
            holder.titleView.setText(TextUtils.isEmpty(title) ? "" : title);

            // A score of "3" shows as "(3分)", and an empty or null score shows as "(分)".
            holder.scoreView.setText("(" + (TextUtils.isEmpty(score) ? "" : score) + "分)");

            return convertView;
        }

        /**
         * Caches one row's subviews so a recycled row reuses them.
         */
        public class ViewHolder {
            public View topLine;
            public View bottomLine;
            public TextView titleView;
            public TextView answerView;
            public TextView scoreView;
        }
    }

    /**
     * 构建act问题数据
     */
    private List<ActDetailData> buildDetails(String str, int type_id) {
        // A null or empty string returns an empty list, so updateData then shows zero rows.
        List<ActDetailData> details = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return details;
        }
        // String.split drops trailing empty strings, so "3,4,5" still splits into three entries,
        // and a trailing comma in the input adds no empty entry.
        String tmp = str + ",";
        String[] ans = tmp.split(",");
        if (ans == null || ans.length <= 0) {
            return details;
        }
        String[] questions;
        List<String[]> answers = new ArrayList<>();
        List<String[]> points = new ArrayList<>();
        // Type 2 loads seven answer arrays and two score arrays from the c_act resources, and type
        // 3 loads five track arrays. Any other type id falls back to the five act arrays.
        if (type_id == 2) {
            questions = context.getResources().getStringArray(R.array.c_act_ask_array);
            answers = loadCAskAnswers();
            points = loadCAskPoints();
        } else if (type_id == 3) {
            questions = context.getResources().getStringArray(R.array.track_ask_array);
            answers = asArrayList(
                    context.getResources().getStringArray(R.array.track_ask_answer_array_1),
                    context.getResources().getStringArray(R.array.track_ask_answer_array_2),
                    context.getResources().getStringArray(R.array.track_ask_answer_array_3),
                    context.getResources().getStringArray(R.array.track_ask_answer_array_4),
                    context.getResources().getStringArray(R.array.track_ask_answer_array_5)
            );
            // Every type 3 question shares one score array.
            points = asList(
                    context.getResources().getStringArray(R.array.track_ask_answer_point_array),
                    context.getResources().getStringArray(R.array.track_ask_answer_point_array),
                    context.getResources().getStringArray(R.array.track_ask_answer_point_array),
                    context.getResources().getStringArray(R.array.track_ask_answer_point_array),
                    context.getResources().getStringArray(R.array.track_ask_answer_point_array)
            );
        } else {
            questions = context.getResources().getStringArray(R.array.act_ask_array);
            answers = loadActAskAnswers();
            points = loadActAskPoints();
        }
        // Entry i is read against questions[i], points.get(i) and answers.get(i). The string must
        // therefore hold no more entries than the type has questions and loaded arrays: seven for
        // type 2, five otherwise.
        for (int i = 0; i < ans.length; i++) {
            ActDetailData data = new ActDetailData();
            int index = 0;
            // Type 2 entries are decoded by length and position. A two-character entry among the
            // first four sums its digits, so "12" gives 1 + 2 = 3. A two-character entry from the
            // fifth on gives 6 minus its first digit, so "41" gives 6 - 4 = 2. Any other length is
            // parsed whole, so "3" gives 3.
            if (type_id == 2) { //CACT问卷
                int col = 0;
                if (ans[i].length() == 2) {
                    if (i < 4) {
                        int col1 = AppUtils.parseInt(ans[i].substring(0, 1));
                        int col2 = AppUtils.parseInt(ans[i].substring(1, 2));
                        col = col1 + col2;
                    } else {
                        col = AppUtils.parseInt(ans[i].substring(0, 1));
                        col = 6 - col;
                    }
                } else {
                    col = AppUtils.parseInt(ans[i]);
                }
                index = col;
            } else {
                // Other types use the parsed entry directly as the choice number.
                index = AppUtils.parseInt(ans[i]);
            }

            data.title = questions[i];
            // The choice number is 1-based: index 3 reads element 2, and an index of 0 or below
            // reads element 0. An index larger than the array length would go past its end, so
            // choices must stay within the number of answers listed for that question.
            data.score = points.get(i)[index > 0 ? index - 1 : 0];
            data.answer = answers.get(i)[index > 0 ? index - 1 : 0];
            details.add(data);
        }

        return details;
    }

    /**
     * Wraps the given arrays in a new list in argument order, so element i holds the array for
     * question i.
     */
    private List<String[]> asList(String[]... array) {
        List<String[]> ss = new ArrayList<>();
        for (String[] a : array) {
            ss.add(a);
        }
        return ss;
    }

    /**
     * Same as asList: the arrays are added in argument order, one per question.
     */
    private List<String[]> asArrayList(String[]... array) {
        List<String[]> ss = new ArrayList<>();
        for (String[] a : array) {
            ss.add(a);
        }
        return ss;
    }

    /**
     * 加载act答案
     */
    private List<String[]> loadActAskAnswers() {
        // Five answer arrays in question order, matching the default question set.
        List<String[]> data = new ArrayList<>();
        String[] ans1 = context.getResources().getStringArray(R.array.act_ask_answer_array_1);
        String[] ans2 = context.getResources().getStringArray(R.array.act_ask_answer_array_2);
        String[] ans3 = context.getResources().getStringArray(R.array.act_ask_answer_array_3);
        String[] ans4 = context.getResources().getStringArray(R.array.act_ask_answer_array_4);
        String[] ans5 = context.getResources().getStringArray(R.array.act_ask_answer_array_5);
        data.add(ans1);
        data.add(ans2);
        data.add(ans3);
        data.add(ans4);
        data.add(ans5);
        return data;
    }

    /**
     * 加载c-act答案
     */
    private List<String[]> loadCAskAnswers() {
        // Seven answer arrays in question order, matching the seven type 2 questions.
        List<String[]> data = new ArrayList<>();
        String[] ans1 = context.getResources().getStringArray(R.array.c_act_ask_answer_array_1);
        String[] ans2 = context.getResources().getStringArray(R.array.c_act_ask_answer_array_2);
        String[] ans3 = context.getResources().getStringArray(R.array.c_act_ask_answer_array_3);
        String[] ans4 = context.getResources().getStringArray(R.array.c_act_ask_answer_array_4);
        String[] ans5 = context.getResources().getStringArray(R.array.c_act_ask_answer_array_5);
        String[] ans6 = context.getResources().getStringArray(R.array.c_act_ask_answer_array_6);
        String[] ans7 = context.getResources().getStringArray(R.array.c_act_ask_answer_array_7);
        data.add(ans1);
        data.add(ans2);
        data.add(ans3);
        data.add(ans4);
        data.add(ans5);
        data.add(ans6);
        data.add(ans7);
        return data;
    }

    /**
     * 加载c-act分数
     */
    private List<String[]> loadCAskPoints() {
        List<String[]> data = new ArrayList<>();
        // The first four questions share one score array and the last three share another,
        // matching the i < 4 split that buildDetails applies when decoding type 2 entries.
        data.add(context.getResources().getStringArray(R.array.c_act_ask_answer_point_array_1to4));
        data.add(context.getResources().getStringArray(R.array.c_act_ask_answer_point_array_1to4));
        data.add(context.getResources().getStringArray(R.array.c_act_ask_answer_point_array_1to4));
        data.add(context.getResources().getStringArray(R.array.c_act_ask_answer_point_array_1to4));
        data.add(context.getResources().getStringArray(R.array.c_act_ask_answer_point_array_5to7));
        data.add(context.getResources().getStringArray(R.array.c_act_ask_answer_point_array_5to7));
        data.add(context.getResources().getStringArray(R.array.c_act_ask_answer_point_array_5to7));
        return data;
    }

    /**
     * 加载act分数
     */
    private List<String[]> loadActAskPoints() {
        // The same array reference is added five times, one per default question.
        List<String[]> data = new ArrayList<>();
        String[] points = context.getResources().getStringArray(R.array.act_ask_answer_point_array);
        for (int i = 0; i < 5; i++) {
            data.add(points);
        }
        return data;
    }

    /**
     * Can be called again at any time; each call rebuilds the rows from scratch, and a null or
     * empty answer string clears the list.
     */
    public void updateData(String answer, int type_id) {
        adapter.setItems(buildDetails(answer, type_id));
    }

}
