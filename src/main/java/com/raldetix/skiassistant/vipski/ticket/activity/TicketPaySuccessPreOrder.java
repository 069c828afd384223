/*
 * Shows the result of a paid order named by the "orderid" extra. It fetches the order, then either
 * offers a ticket-time booking panel when the order's get flag is 1 or shows the order's code
 * otherwise. In both cases it fills a share card and renders the order's HTML description. A fetch
 * that fails or reports status 0 is retried after 3 seconds, at most three times, behind a
 * progress dialog, and onDestroy cancels any pending retry and its dialog. Booking needs a time
 * from the picker first. A successful booking and the check-order button both open the order
 * detail screen and close this one.
 */
package com.raldetix.skiassistant.vipski.ticket.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.XuePiaoBookDetailActivity;
import com.raldetix.skiassistant.api.CouponApi;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.TicketOrderBean;
import com.raldetix.skiassistant.view.MyProgressDialog;
import com.raldetix.skiassistant.view.TopView;
import com.raldetix.skiassistant.vipski.entity.LuckyMoneyData;
import com.raldetix.skiassistant.vipski.share.ShareDialogActivity;
import com.raldetix.skiassistant.vipski.ticket.api.PreOrderApi;
import com.raldetix.skiassistant.vipski.ticket.widget.TimePickerDialog;
import com.raldetix.skiassistant.widget.ConfirmDialog;
import com.raldetix.skiassistant.vipski.widget.LuckyMoney;

import org.apache.http.Header;
import org.json.JSONObject;

public class TicketPaySuccessPreOrder extends ShareDialogActivity implements View.OnClickListener, TimePickerDialog.TimeSelectListener,
        LuckyMoney.ShareListener {

    private static final String DATE_PATTERN = "MM月dd日 EEEE";
    private int orderId;
    private TextView timeText;

    private TimePickerDialog timePicker;
    private View preorderView;
    private View codeView;
    private TextView checkOrderButton;
    /**
     * Counts the retries already run; it grows only inside the delayed runnable, so it is 3 after
     * the third retry.
     */
    private int retryCount = 0;
    private WebView contentWebView;
    private static final int RETRY_DELAY_MS = 3000;
    /**
     * Only the latest retry and its dialog are kept, and these are what onDestroy cleans up.
     */
    private Runnable retryRunnable;
    private MyProgressDialog retryDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_pay_success_pre_order);
        bindViews();
        initData();
    }

    private void initData() {
        // getExtras() must be non-null, so callers must start this screen with a bundle holding
        // "orderid".
        orderId = getIntent().getExtras().getInt("orderid");

        loadOrder();
    }

    private void bindViews() {
        TopView top = (TopView) findViewById(R.id.topbar);
        top.initViews();

        findViewById(R.id.btn_select_time).setOnClickListener(this);

        preorderView = findViewById(R.id.preorder_view);
        codeView = findViewById(R.id.code_view);
        timeText = (TextView) findViewById(R.id.tv_preorder_time);

        checkOrderButton = (TextView) findViewById(R.id.check_order);
        checkOrderButton.setOnClickListener(this);

        contentWebView = (WebView) findViewById(R.id.webView_content);
    }

    private void openOrderDetail(int orderid) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderid", orderid);
        openActivity(XuePiaoBookDetailActivity.class, bundle);
    }

    private void showResultDialog(String msg) {
        ConfirmDialog dialog = new ConfirmDialog(this, msg);
        dialog.setButton("确定");
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onButtonClick(int button, ConfirmDialog dialog) {
                openOrderDetail(orderId);
                TicketPaySuccessPreOrder.this.finish();
            }
        });
        dialog.show();
    }

    private void showPreorderState(TicketOrderBean bean) {
        // In this state the button reads as cancel, yet onClick still opens the order detail and
        // finishes.
        checkOrderButton.setText(R.string.preorder_cancle);
        findViewById(R.id.btn_preorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the timestamp set by onTimeSelected; null means no time has been
                // picked yet.
                if (timeText.getTag() == null) {
                    Toast.makeText(TicketPaySuccessPreOrder.this, "请选择出票时间", Toast.LENGTH_SHORT).show();
                } else {
                    // The tag is a boxed long, so the round trip through String gives back the
                    // same value.
                    long stamp = Long.parseLong(String.valueOf(timeText.getTag()));
                    // The picked stamp is converted by TimeUtil.getUpTime before being sent with
                    // the order id.
                    PreOrderApi.getInstance().submitPreorder(context, orderId, TimeUtil.getUpTime(stamp), new ResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (JsonUtils.issuc(response)) {
                                showResultDialog(response.optString("result"));
                            } else {
                                JsonUtils.onfailure(context, response);
                            }
                        }
                    });
                }
            }
        });
    }

    private void showCodeState(TicketOrderBean bean) {
        TextView codeText = (TextView) codeView.findViewById(R.id.tv_paysuccess_code);
        codeText.setText(bean.getCode());
        checkOrderButton.setText(R.string.check_order);
    }

    private void showLuckyMoney(TicketOrderBean bean) {
        LuckyMoneyData data = new LuckyMoneyData();
        data.setCouponCount(bean.getCouponcount());
        data.setShareUrl(bean.getShareurl());

        LuckyMoney luckyMoney = (LuckyMoney) findViewById(R.id.img_luckyMoney);
        luckyMoney.setShareListener(this);
        luckyMoney.setInfo(data);
    }

    private void loadOrder() {
        CouponApi.getInstance().fetchOrder(this, orderId, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JsonData data = new JsonData(response);
                TicketOrderBean orderBean = data.getBean(TicketOrderBean.class);
                if (orderBean != null) {
                    // A get flag of 1 selects the booking panel; any other value shows the code
                    // panel.
                    if (orderBean.getGet() == 1) {
                        preorderView.setVisibility(View.VISIBLE);
                        codeView.setVisibility(View.GONE);
                        showPreorderState(orderBean);
                    } else {
                        preorderView.setVisibility(View.GONE);
                        codeView.setVisibility(View.VISIBLE);
                        showCodeState(orderBean);
                    }


                    showLuckyMoney(orderBean);
                    // A null base URL renders the HTML with no base for relative links.
                    contentWebView.loadDataWithBaseURL(null, orderBean.getGetdesc(), "text/html", "UTF-8", null);

                }
                if (data.getStatus() == 0) {
                    // Trace: a first reply with status 0 finds retryCount at 0 and schedules a
                    // retry. After the third retry the count is 3, so the failure message is shown
                    // instead.
                    if (retryCount == 3) {
                        JsonUtils.onfailure(context, response);
                        checkOrderButton.setText(R.string.check_order);
                    } else {
                        retryLoad();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Network failures also retry; retryLoad itself stops once three retries have run.
                retryLoad();
            }
        });
    }

    private void retryLoad() {
        // Nothing is scheduled while the activity is finishing, so no dialog opens over a closing
        // screen.
        if (retryCount < 3 && !isFinishing()) {
            final MyProgressDialog loadingDialog = new MyProgressDialog(context);
            retryDialog = loadingDialog;
            loadingDialog.show();

            // Waits RETRY_DELAY_MS (3000 ms), without blocking the UI thread, before counting the
            // retry and reloading.
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    loadingDialog.dismiss();

                    loadOrder();
                }
            };
            // Posted through the WebView so onDestroy can remove it through the same view.
            contentWebView.postDelayed(retryRunnable, RETRY_DELAY_MS);
        }
    }

    @Override
    protected void onDestroy() {
        if (retryRunnable != null) {
            contentWebView.removeCallbacks(retryRunnable);
        }
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_time:
                // Created once and reused across clicks, so the listener is set only once.
                if (timePicker == null) {
                    timePicker = new TimePickerDialog(context);
                    timePicker.setTimeSelectListener(this);
                }
                timePicker.show();

                break;
            case R.id.check_order:
                openOrderDetail(orderId);
                finish();
                break;
        }
    }

    @Override
    public void onTimeSelected(String time, long stamp) {
        timeText.setText(time);
        // The timestamp is stored on the view itself, which is where the booking click reads it.
        timeText.setTag(stamp);
    }

    @Override
    public void onShare(String url) {
        // The title and text are fixed; only the URL comes from the share card.
        shareContent("快领红包畅滑整个雪季", "滑雪助手送您冬日极速滑雪红包，手快有，手慢无哦", url);
    }
}
