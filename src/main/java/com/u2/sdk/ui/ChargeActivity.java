/*
 * Builds a native order screen from the intent extras productname, productdesc, money, discount
 * and attach. It pays through Alipay's PayTask on a background task. PayResult parses the reply:
 * status 9000 counts as success and anything else as failure. Either way the game hears through
 * U2BridgeDelegate and the screen closes.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.domain.PayResult;
import com.u2.sdk.util.ThreadPoolManager;

import java.util.Locale;

/**
 * The native pay screen: the order from the extras, paid through the Alipay app.
 */
public class ChargeActivity extends Activity {
    public TextView orderView;
    public Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("productname");
        // A missing discount defaults to 1 and missing money to 0; for example, money 10 with
        // discount 0.8 gives 8.00.
        double amount = getIntent().getDoubleExtra("money", 0) * getIntent().getDoubleExtra("discount", 1);
        // Locale.US keeps the decimal separator a period whatever the device locale, since the
        // amount goes into the order string.
        String total = String.format(Locale.US, "%.2f", amount);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        orderView = new TextView(this);
        orderView.setText("商品: " + name + "\n" + getIntent().getStringExtra("productdesc") + "\n金额: " + total + " 元");
        payButton = new Button(this);
        payButton.setText("支付宝支付");
        String orderInfo = "subject=" + name + "&total_amount=" + total + "&passback_params=" + getIntent().getStringExtra("attach");
        payButton.setOnClickListener(v -> ThreadPoolManager.getInstance().addTask(() -> {
            // payV2 blocks until the Alipay flow returns, which is why it runs through
            // ThreadPoolManager instead of on the click's main thread.
            PayResult result = new PayResult(new PayTask(this).payV2(orderInfo, true));
            if ("9000".equals(result.getResultStatus())) {
                U2BridgeDelegate.bridge.pay(true, "充值成功");
            } else {
                U2BridgeDelegate.bridge.pay(false, "充值失败");
            }
            finish();
        }));
        root.addView(orderView);
        root.addView(payButton);
        setContentView(root);
    }
}
