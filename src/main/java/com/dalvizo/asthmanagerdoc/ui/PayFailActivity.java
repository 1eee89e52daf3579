/*
 * Shows the failed-payment page for one order. Callers launch it through start, which packs the
 * product type and order fields into Intent extras. onCreate then inflates the layout, and
 * initData copies those extras into fields. initViews binds the back and look controls, and
 * addDetailView picks a detail view by product type and adds it to the content frame. Both
 * controls just close the page.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.producttype.ProductType;
import com.dalvizo.asthmanagerdoc.view.PayFinishCardDetailView;
import com.dalvizo.asthmanagerdoc.view.PayFinishPhoneDetailView;
import com.dalvizo.asthmanagerdoc.view.PayFinishRealDetailView;

/**
 * Description : 支付失败页面
 */
public class PayFailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backView;
    private Button lookButton;
    private FrameLayout contentFrame;

    private ProductType payType;
    private String orderId = "";
    private String thumb = "";
    private String productName = "";
    private String price = "";
    private String rechargePhone = "";

    /**
     * The extra keys here must match the ones initData reads back. payType travels as a
     * Serializable extra, so it is recovered with getSerializableExtra and a cast.
     */
    public static void start(Context context, ProductType payType, String orderId, String thumb, String productName, String price, String rechargePhone) {
        Intent intent = new Intent(context, PayFailActivity.class);
        intent.putExtra("type", payType);
        intent.putExtra("orderId", orderId);
        intent.putExtra("thumb", thumb);
        intent.putExtra("productName", productName);
        intent.putExtra("price", price);
        intent.putExtra("rechargePhone", rechargePhone);
        context.startActivity(intent);
    }

    /**
     * 根据不同的商品类型填充不同的详情视图
     */
    private void addDetailView(ProductType type) {
        // JD and GAS share PayFinishCardDetailView and differ only in their labels. PHONE shows
        // the recharge number instead of a product name, and REAL uses its own view. Any other
        // type, or a null type, adds nothing, so the frame stays empty. Each branch passes price
        // through AppUtils.centsToDecimal before display.
        if (type == ProductType.JD) {
            PayFinishCardDetailView jdDetailView = new PayFinishCardDetailView(this);
            jdDetailView.bindData(thumb, "商品名称：" + productName, "E卡数量：1", "E卡面值：￥" + AppUtils.centsToDecimal(price));
            contentFrame.addView(jdDetailView);
        } else if (type == ProductType.GAS) {
            PayFinishCardDetailView gasDetailView = new PayFinishCardDetailView(this);
            gasDetailView.bindData(thumb, "商品名称：" + productName, "加油卡数量：1", "加油卡面值：￥" + AppUtils.centsToDecimal(price));
            contentFrame.addView(gasDetailView);
        } else if (type == ProductType.PHONE) {
            PayFinishPhoneDetailView phoneDetailView = new PayFinishPhoneDetailView(this);
            phoneDetailView.bindData(thumb,rechargePhone, AppUtils.centsToDecimal(price) + "元");
            contentFrame.addView(phoneDetailView);
        } else if (type == ProductType.REAL) {
            PayFinishRealDetailView realDetailView = new PayFinishRealDetailView(this);
            realDetailView.bindData(thumb, "产品名称：" + productName, "产品数量：1", "产品价格：￥" + AppUtils.centsToDecimal(price));
            contentFrame.addView(realDetailView);
        }
    }

    /**
     * This must run before addDetailView, which reads thumb, productName, price and rechargePhone
     * from these fields. A missing extra yields null here, replacing the empty-string defaults.
     */
    private void initData() {
        payType = (ProductType) getIntent().getSerializableExtra("type");
        orderId = getIntent().getStringExtra("orderId");
        thumb = getIntent().getStringExtra("thumb");
        productName = getIntent().getStringExtra("productName");
        price = getIntent().getStringExtra("price");
        rechargePhone = getIntent().getStringExtra("rechargePhone");
    }

    private void initViews() {
        backView = findView(R.id.pay_fail_back_v);
        backView.setOnClickListener(this);
        lookButton = findView(R.id.pay_fail_look_bt);
        lookButton.setOnClickListener(this);

        contentFrame = findView(R.id.pay_fail_frame);
    }

    @Override
    public void onClick(View v) {
        // Back and the look button both end the activity; neither opens another page.
        switch (v.getId()) {
            case R.id.pay_fail_back_v:
                finish();
                break;
            case R.id.pay_fail_look_bt:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because findView looks controls up in it.
        // initData must come before addDetailView.
        setContentView(R.layout.pay_fail_activity);

        // 处理数据
        initData();
        // 初始化界面
        initViews();
        // 根据不同的商品类型显示不同的商品详情
        addDetailView(payType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
