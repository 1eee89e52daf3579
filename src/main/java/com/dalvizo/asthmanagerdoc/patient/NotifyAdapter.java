/*
 * Shows account notifications in a list, with one of four row layouts per item chosen from its
 * contentType: withdrawal success, withdrawal failure, fee success, or the fee failure layout for
 * every other value. getView inflates or reuses a row and caches its views in a holder kept in the
 * row's tag. It then hands the shared fields to bindItem, which writes time, title, month-day
 * date, description and subtitle for whichever of them the layout has. setNotifications supplies
 * the data, and until then the list is empty.
 */
package com.dalvizo.asthmanagerdoc.patient;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.NotifyDataList;
import com.dalvizo.asthmanagerdoc.util.AppUtils;

import java.util.ArrayList;

public class NotifyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list set by setNotifications; null until then, which getCount treats as empty.
     */
    private ArrayList<NotifyDataList> notifications;
    private LayoutInflater inflater;

    /**
     * Fields shared by all four notification rows; a layout that lacks one of them leaves that
     * field null.
     */
    public class NotifyHolderBase {
        public TextView time;    // 时间
        public TextView title;    // 消息标题
        public TextView subTitle;    // 子标题
        public TextView date;    // 月份
        public TextView desc;    // 消息描述
    }

    /**
     * 提现成功通知
     */
    public class WithdrawSuccessHolder extends NotifyHolderBase {
        public TextView amount;    // 提现金额
        public TextView payer;    // 支付给
    }

    /**
     * 提现失败通知
     */
    public class WithdrawFailHolder extends NotifyHolderBase {

    }

    /**
     * 咨询费通知
     */
    public class FeeSuccessHolder extends NotifyHolderBase {

    }

    /**
     * 咨询费未成功通知
     */
    public class FeeFailHolder extends NotifyHolderBase {

    }

    public NotifyAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Writes the fields common to all notification rows for the item at position. A null view is
     * skipped: the withdrawal success row never sets desc or subTitle, and both fee rows never set
     * subTitle. Empty text fields are shown as an empty string.
     */
    private void bindItem(int position, TextView time, TextView title, TextView date, TextView desc, TextView subtitle) {
        if (null != time) {
            // createTime is read with the pattern yyyy-MM-dd HH:mm:ss. It is written here as a
            // full Chinese date and time, and below as month and day only.
            time.setText(AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm", notifications.get(position).createTime));
        }
        if (null != title) {
            title.setText(!TextUtils.isEmpty(notifications.get(position).notifyTitle) ? notifications.get(position).notifyTitle : "");
        }
        if (null != date) {
            date.setText(AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "MM月dd日", notifications.get(position).createTime));
        }
        if (null != desc) {
            desc.setText(!TextUtils.isEmpty(notifications.get(position).description) ? notifications.get(position).description : "");
        }
        if (null != subtitle) {
            subtitle.setText(!TextUtils.isEmpty(notifications.get(position).subTitle) ? notifications.get(position).subTitle : "");
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, then redraws the rows.
     */
    public void setNotifications(ArrayList<NotifyDataList> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return notifications != null && notifications.size() > 0 ? notifications.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per holder class; getItemViewType returns values from 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, contentType "1" gives type 2, the fee success row, and "3" gives type 3,
        // the fee failure row.
        int contentType = AppUtils.parseInt(notifications.get(position).contentType);
        return contentType == 6 ? 0 : contentType == 7 ? 1 : contentType == 1 ? 2 : 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawSuccessHolder wsh = null;
        WithdrawFailHolder wfh = null;
        FeeSuccessHolder fsh = null;
        FeeFailHolder ffh = null;
        int viewType = getItemViewType(position);
        // Recycled views arrive only for a matching view type, so the tag cast in the else branch
        // fits the holder class inflated here.
        if (null == convertView) {
            switch (viewType) {
                case 0: // 提现成功
                    convertView = inflater.inflate(R.layout.notify_withdraw_success_item, null);
                    wsh = new WithdrawSuccessHolder();
                    convertView.setTag(wsh);
                    wsh.time = (TextView) convertView.findViewById(R.id.notify_withdraw_success_time);       // 时间
                    wsh.title = (TextView) convertView.findViewById(R.id.notify_withdraw_success_title);      // 标题
                    wsh.date = (TextView) convertView.findViewById(R.id.notify_withdraw_success_date);
                    wsh.amount = (TextView) convertView.findViewById(R.id.notify_withdraw_success_amount);
                    wsh.payer = (TextView) convertView.findViewById(R.id.notify_withdraw_success_payer);
                    break;
                case 1: // 提现失败
                    convertView = inflater.inflate(R.layout.notify_withdraw_fail_item, null);
                    wfh = new WithdrawFailHolder();
                    convertView.setTag(wfh);
                    wfh.time = (TextView) convertView.findViewById(R.id.notify_withdraw_fail_time);        // 时间
                    wfh.title = (TextView) convertView.findViewById(R.id.notify_withdraw_fail_title);       // 标题
                    wfh.date = (TextView) convertView.findViewById(R.id.notify_withdraw_fail_date);        // 月份
                    wfh.desc = (TextView) convertView.findViewById(R.id.notify_withdraw_fail_desc);        // 描述
                    wfh.subTitle = (TextView) convertView.findViewById(R.id.notify_withdraw_fail_sub_title);   // 子标题
                    break;
                case 2: // 咨询费成功
                    convertView = inflater.inflate(R.layout.notify_fee_success_item, null);
                    fsh = new FeeSuccessHolder();
                    convertView.setTag(fsh);
                    fsh.time = (TextView) convertView.findViewById(R.id.notify_fee_success_time);           // 时间
                    fsh.title = (TextView) convertView.findViewById(R.id.notify_fee_success_title);          // 标题
                    fsh.date = (TextView) convertView.findViewById(R.id.notify_fee_success_date);           // 月份
                    fsh.desc = (TextView) convertView.findViewById(R.id.notify_fee_success_desc);           // 描述
                    break;
                default:  // 咨询费失败
                    convertView = inflater.inflate(R.layout.notify_fee_fail_item, null);
                    ffh = new FeeFailHolder();
                    convertView.setTag(ffh);
                    ffh.time = (TextView) convertView.findViewById(R.id.notify_fee_fail_time);            // 时间
                    ffh.title = (TextView) convertView.findViewById(R.id.notify_fee_fail_title);           // 标题
                    ffh.date = (TextView) convertView.findViewById(R.id.notify_fee_fail_date);            // 月份
                    ffh.desc = (TextView) convertView.findViewById(R.id.notify_fee_fail_desc);            // 描述
                    break;
            }
        } else {
            switch (viewType) {
                case 0:
                    wsh = (WithdrawSuccessHolder) convertView.getTag();
                    break;
                case 1:
                    wfh = (WithdrawFailHolder) convertView.getTag();
                    break;
                case 2:
                    fsh = (FeeSuccessHolder) convertView.getTag();
                    break;
                default:
                    ffh = (FeeFailHolder) convertView.getTag();
                    break;
            }
        }
        // show data
        switch (viewType) {
            case 0:
                // Only the withdrawal success row has an amount field, so it alone gets the extra
                // binding after the shared fields.
                bindItem(position, wsh.time, wsh.title, wsh.date, wsh.desc, wsh.subTitle);
                // Amounts above zero print as parsed floats, so "100" shows as 100.0 and "12.5" as
                // 12.5; zero or a negative amount shows "0".
                float amount = AppUtils.parseFloat(notifications.get(position).amount);
                wsh.amount.setText(amount > 0 ? String.valueOf(amount) : "0");
                break;
            case 1:
                bindItem(position, wfh.time, wfh.title, wfh.date, wfh.desc, wfh.subTitle);
                break;
            case 2:
                bindItem(position, fsh.time, fsh.title, fsh.date, fsh.desc, fsh.subTitle);
                break;
            default:
                bindItem(position, ffh.time, ffh.title, ffh.date, ffh.desc, ffh.subTitle);
                break;
        }
        return convertView;
    }
}
