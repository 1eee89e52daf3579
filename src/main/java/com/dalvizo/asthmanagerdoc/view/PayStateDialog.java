/*
 * Shows a payment-status dialog that closes when its content is tapped anywhere. updateState shows
 * either a paid layout or a free layout. The paid layout is filled with an avatar, a doctor name
 * and a price from AppUtils.centsToDecimal. The time text is set in both cases.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;

public class PayStateDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout paidLayout, freeLayout, payOutLayout;
    private Context context;
    private TextView  time, priceView, doctorName, freeTips;
    private CircleImageView avatar;

    public PayStateDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * The context is stored before inflating, because updateState later passes it to Picasso.
     */
    private void initView(Context context) {
        this.context = context;
        View v = LayoutInflater.from(this.context).inflate(R.layout.cf_pay_state, null);
        // A click on the root view closes the dialog.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        paidLayout = (LinearLayout) v.findViewById(R.id.cf_pay_li);
        freeLayout = (LinearLayout) v.findViewById(R.id.cf_pay_state_free_li);
        payOutLayout = (LinearLayout) v.findViewById(R.id.cf_pay_out_rl);

        // Registered with this class as its listener but disabled, so it gets no clicks while
        // disabled.
        payOutLayout.setOnClickListener(this);
        payOutLayout.setEnabled(false);
        priceView = (TextView) v.findViewById(R.id.cf_pay_price_value);
        time = (TextView) v.findViewById(R.id.cf_pay_time);
        avatar = (CircleImageView)v.findViewById(R.id.cf_pay_state_avatar);
        doctorName = (TextView) v.findViewById(R.id.cf_pay_doc_name);
        freeTips = (TextView) v.findViewById(R.id.cf_pay_state_free_tips);
        setContentView(v);
    }

    /**
     * A pay_state_tp of 0 selects the paid layout, and any other value selects the free one. Null
     * or empty strings show as empty text. An empty avatar URL skips loading, leaving the avatar
     * view as it was.
     */
    public void updateState(String timeStr,String avatarUrl,String priceStr,String name, int pay_state_tp) {
        if (pay_state_tp == 0) {
            paidLayout.setVisibility(View.VISIBLE);
            freeLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(avatarUrl)){
                Picasso.with(context)
                        .load(avatarUrl)
                        .into(avatar);
            }
            doctorName.setText(TextUtils.isEmpty(name)?"":name);
            // The price string goes through AppUtils.centsToDecimal, and an empty result is shown
            // as empty text.
            String price = AppUtils.centsToDecimal(priceStr);
            priceView.setText(TextUtils.isEmpty(price)?"":price);
        } else {
            paidLayout.setVisibility(View.GONE);
            freeLayout.setVisibility(View.VISIBLE);
        }
        // Set in both branches, so the time shows whichever layout is visible.
        time.setText(TextUtils.isEmpty(timeStr)?"":timeStr);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

}
