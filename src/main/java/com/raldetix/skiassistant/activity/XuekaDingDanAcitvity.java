/*
 * Runs the screen that books a ski card and submits its order. onCreate reads the ticket and shop
 * details from the launching intent, fills the views and starts two async requests: one loads
 * saved addresses and keeps the default one, the other counts usable coupons. The pickup/delivery
 * radio group, the payment channel group, the address pickers and the coupon picker write into
 * shared fields (getType, channel, address, coupon, couponid, p). When the user taps pay, order()
 * validates the form and sends those fields. If nothing is left to pay it opens a success screen;
 * otherwise the server response goes to a payment activity, whose result opens the success or
 * failure screen.
 */
package com.raldetix.skiassistant.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.AddressDao;
import com.raldetix.skiassistant.dao.XuePiaoDao;
import com.raldetix.skiassistant.entity.Address;
import com.raldetix.skiassistant.entity.Coupon;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.Ticket;
import com.raldetix.skiassistant.entity.TicketCode;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.widget.MyRadioGroup;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 滑雪订单（预定雪卡）
 */
public class XuekaDingDanAcitvity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Channel codes sent to the server with the order and handed to the failure screen; the
     * payment radio group maps indexes 0, 1 and 2 to them in that order.
     */
    private final String CHANNEL_ALIPAY = "alipay";// 支付宝渠道
    private final String CHANNEL_WECHAT = "wx";// 微信渠道
    private final String CHANNEL_UPCASE = "upacp";// 银联渠道
    /**
     * Must match index 0 of mPay_radiogroup, because setChecked(0) runs before the listener is
     * attached and so never sets this field.
     */
    private String channel = "alipay";// 支付渠道

    private TextView mXueka_name_tip_tv, mXueka_name_tv, mXueka_amount,
            mXueka_address_name_tv, mXueka_address_number_tv, mXueka_address_tv, mXueka_free,
            mXueka_price, mXueka_pay;
    private EditText mXueka_name, mXueka_phone, mXueka_idcard;
    private LinearLayout mXueka_address_add_li, mXueka_address_li, mXueka_free_li;
    private MyRadioGroup mXueka_group, mPay_radiogroup;

    private ImageView mXueka_address_arrow;

    /**
     * User coupon id taken from the coupon picker; it stays null until a coupon is chosen and is
     * sent to the order call unchanged.
     */
    private Integer couponid;
    private List<Address> addresses;
    /**
     * Delivery address, filled either by loadAdress (the first default entry) or by an address
     * picker result; while it is null, delivery orders are refused.
     */
    private Address address;

    private int free = 0;// 优惠券

    private Ticket ticket;
    private Coupon coupon;
    private String name, shopname, shopphone, shopaddress;
    private int placeid;

    /**
     * Amount left to pay after the coupon, never below 0. For example, price 100 with a 30 coupon
     * gives 70, and a 120 coupon gives 0. order() skips payment entirely when it is 0.
     */
    private int p;// 实际金额
    /**
     * Order id taken from the server response and put into the success and failure bundles.
     */
    private int orderid;// 订单号
    private final int REQUEST_ADD_ADDRESS = 2; // 添加地址的RequestCode
    private final int REQUEST_EDIT_ADDRESS = 3; // 编辑地址的RequestCode
    private final int REQUEST_COUPON = 4;// 选择优惠券的RequestCode
    private final static int REQUEST_CODE_PAYMENT = 1;
    /**
     * 1 means pickup from the shop and 0 means delivery; note that radio index 0 maps to 1 and
     * index 1 maps to 0.
     */
    private int getType = 1;// 默认自取

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xueka_dingdan);
        initView();
        loadAdress();
        loadCoupon();
    }

    public void initView() {
        // Every extra read here must be present: getExtras() returns null for an intent without
        // extras, and later code calls methods on ticket directly.
        ticket = (Ticket) getIntent().getSerializableExtra("ticket");
        name = getIntent().getExtras().getString("name");
        placeid = getIntent().getExtras().getInt("placeid");
        shopname = getIntent().getExtras().getString("shopname");
        shopphone = getIntent().getExtras().getString("shopphone");
        shopaddress = getIntent().getExtras().getString("shopaddress");
        mXueka_name_tip_tv = (TextView) findViewById(R.id.xueka_name_tip_tv);
        mXueka_name_tv = (TextView) findViewById(R.id.xueka_name_tv);
        mXueka_amount = (TextView) findViewById(R.id.xueka_amount);
        mXueka_name = (EditText) findViewById(R.id.xueka_name);
        mXueka_phone = (EditText) findViewById(R.id.xueka_phone);
        mXueka_idcard = (EditText) findViewById(R.id.xueka_idcard);
        mXueka_group = (MyRadioGroup) findViewById(R.id.xueka_group);
        mXueka_address_add_li = (LinearLayout) findViewById(R.id.xueka_address_add_li);
        mXueka_address_li = (LinearLayout) findViewById(R.id.xueka_address_li);
        mXueka_address_name_tv = (TextView) findViewById(R.id.xueka_address_name_tv);
        mXueka_address_number_tv = (TextView) findViewById(R.id.xueka_address_number_tv);
        mXueka_address_tv = (TextView) findViewById(R.id.xueka_address_tv);
        mXueka_address_arrow = (ImageView) findViewById(R.id.xueka_address_arrow);
        mXueka_free_li = (LinearLayout) findViewById(R.id.xueka_free_li);
        mXueka_free = (TextView) findViewById(R.id.xueka_free);
        mXueka_price = (TextView) findViewById(R.id.xueka_price);
        mXueka_pay = (TextView) findViewById(R.id.xueka_pay);
        mPay_radiogroup = (MyRadioGroup) findViewById(R.id.pay_radiogroup);// 支付渠道按钮
        // Both groups are set to index 0 before initDate attaches their listeners, so the defaults
        // of getType and channel must already describe index 0.
        mXueka_group.setChecked(0);
        mPay_radiogroup.setChecked(0);
        initDate();

    }

    private void initDate() {
        mXueka_name_tip_tv.setText(name);
        mXueka_name_tv.setText(ticket.getName());
        // Prefills the phone only when a logged-in user's details are cached.
        if (LocalData.userDetail != null) {
            mXueka_phone.setText(LocalData.userDetail.getPhone());
        }
        mPay_radiogroup.setOnCheckedChangeListener(checkedChangeListener2);// 支付渠道按钮监听器
        mXueka_group.setOnCheckedChangeListener(checkedChangeListener);// 收货按钮监听器
        mXueka_address_add_li.setOnClickListener(this);// 添加收货地址监听器
        mXueka_address_li.setOnClickListener(this);// 收货地址监听器
        mXueka_pay.setOnClickListener(this);
        mXueka_free_li.setOnClickListener(this);

        // mXueka_amount keeps showing the full price, while mXueka_price is updated after a coupon
        // is chosen.
        mXueka_price.setText("实付：¥" + ticket.getPrice());
        mXueka_amount.setText("¥" + ticket.getPrice());
        p = ticket.getPrice();
        if (p < 0) {
            p = 0;
        }
        // The screen starts in pickup mode, so the address row shows the shop's name, phone and
        // address.
        setAddress(1, null);
    }

    /**
     * Type 1 shows the shop details. Any other type shows the given address, and with a null
     * address the previous text is left in place.
     */
    private void setAddress(int type, Address address) {
        if (type == 1) {// 自取
            mXueka_address_name_tv.setText(shopname);
            mXueka_address_number_tv.setText(shopphone);
            mXueka_address_tv.setText(shopaddress);
        } else if (address != null) {// 快递
            mXueka_address_name_tv.setText(address.getName());
            mXueka_address_number_tv.setText(address.getPhone());
            mXueka_address_tv.setText(address.getCounty() + address.getAddress());
        }
    }

    // 自取和快送的监听器
    private MyRadioGroup.OnCheckedChangeListener checkedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onChange(int checkedId) {
            // Pickup mode hides the arrow because onClick only opens the address picker when
            // getType is 0.
            switch (checkedId) {
                case 0:
                    getType = 1;// 保存选择的类型
                    mXueka_address_add_li.setVisibility(View.GONE);
                    mXueka_address_li.setVisibility(View.VISIBLE);
                    mXueka_address_arrow.setVisibility(View.GONE);
                    setAddress(1, null);
                    break;
                case 1:
                    getType = 0;
                    // address can still be null here if loadAdress has not returned yet or found
                    // no default entry; in that case the "add address" row is shown instead.
                    if (address == null) {
                        mXueka_address_add_li.setVisibility(View.VISIBLE);
                        mXueka_address_li.setVisibility(View.GONE);
                    } else {
                        mXueka_address_add_li.setVisibility(View.GONE);
                        mXueka_address_li.setVisibility(View.VISIBLE);
                        mXueka_address_arrow.setVisibility(View.VISIBLE);
                        setAddress(0, address);
                    }
                    break;
            }
        }
    };
    // 支付渠道
    private MyRadioGroup.OnCheckedChangeListener checkedChangeListener2 = new MyRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onChange(int checkedId) {
            switch (checkedId) {
                case 0:
                    channel = CHANNEL_ALIPAY;
                    break;
                case 1:
                    channel = CHANNEL_WECHAT;
                    break;
                case 2:
                    channel = CHANNEL_UPCASE;
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.xueka_address_add_li:// 添加地址
                // If the address list is empty or not loaded yet, the edit screen opens with the
                // "first" flag; otherwise the selection screen opens. Both use REQUEST_ADD_ADDRESS
                // and are handled the same way in onActivityResult.
                if (addresses == null || addresses.isEmpty()) {
                    it = new Intent(context, EditAddressActivity.class);
                    it.putExtra("first", true);
                    startActivityForResult(it,
                            REQUEST_ADD_ADDRESS);
                } else {
                    openActivityForResult(SelectAddressActivity.class,
                            REQUEST_ADD_ADDRESS);
                }

                break;
            case R.id.xueka_address_li:// 显示地址
                // 快递类型才可以编辑地址
                if (getType == 0) {
                    it = new Intent(context, SelectAddressActivity.class);
                    // Passes the current address id so the picker can mark it as selected.
                    if (address != null) {
                        it.putExtra("selectid", address.getUseraddressid());
                    }

                    startActivityForResult(it, REQUEST_EDIT_ADDRESS);
                }
                break;
            case R.id.xueka_free_li:// 优惠券
                it = new Intent(this, CouponActivity.class);
                // The coupon picker gets the full ticket price, not p, and the current coupon id,
                // or 0 when none is chosen yet.
                it.putExtra("amount", ticket.getPrice());
                it.putExtra("placeid", placeid);
                if (coupon != null) {
                    it.putExtra("coupon", coupon.getCouponid());
                } else {
                    it.putExtra("coupon", 0);
                }
                startActivityForResult(it, REQUEST_COUPON);
                break;
            case R.id.xueka_pay:// 支付
                order();
                break;
            default:
                break;
        }
    }

    // 下单
    private void order() {
        // This local name is the buyer name typed by the user, not the field name from the intent
        // that is shown in the header.
        String name = mXueka_name.getText().toString().trim();
        String idCard = mXueka_idcard.getText().toString().trim();

        // Checks run in this order: name, ID number, phone, then the delivery address. The first
        // failure shows a toast and nothing is sent.
        if ("".equals(name)) {
            ToastUtil.showShortToast(this, "姓名不能为空");
        } else if (!CommenUtil.isIdCard(idCard)) {
            ToastUtil.showShortToast(this, "身份证号格式错误");
        } else {// 检查手机号格式
            String phoneString = mXueka_phone.getText().toString().trim();
            if (!CommenUtil.isPhone(phoneString)) {
                ToastUtil.showShortToast(this, "手机号格式错误");
            } else {
                if (getType == 0 && address == null) {
                    ToastUtil.showShortToast(this, "收货地址为空");
                } else {
                    // In pickup mode an empty Address stands in, so the address getters below can
                    // be called without null checks.
                    final Address address = this.address != null ? this.address : new Address();
                    // Blocks repeat taps while the request is in flight; both callbacks re-enable
                    // the button.
                    mXueka_pay.setClickable(false);
                    XuePiaoDao.getInstance().order(this, ticket.getTicketid(), 1, null, name,
                            phoneString, idCard, getType, address.getName(),
                            address.getPhone(), address.getCountycode(),
                            address.getCounty() + address.getAddress(), couponid,channel, new ResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    mXueka_pay.setClickable(true);
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    mXueka_pay.setClickable(true);
                                    JsonData data = new JsonData(response);
                                    if (JsonUtils.issuc(response)) {
                                        // p is worked out locally, not by the server. When it is 0
                                        // the response already holds the ticket code, so the
                                        // success screen opens without any payment step.
                                        if (p <= 0) {
                                            TicketCode code = data.getBean(TicketCode.class);
                                            orderid = code.getTicketorderid();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("orderid", orderid);
                                            bundle.putSerializable("code", code);
                                            // 跳转到购票成功
                                            if (getType == 1) {
                                                openActivity(PaySuccessZqActivity.class, bundle);
                                            } else {
                                                openActivity(PaySuccessKdActivity.class, bundle);
                                            }
                                            finish();
                                        } else {
                                            // The order id comes from result.metadata, and the
                                            // whole response, turned into a string, becomes the
                                            // charge passed to the payment activity.
                                            orderid = data.getResult().optJSONObject("metadata").optInt("orderid");
                                            onPay(JsonUtils.creatString(response));
                                        }
                                    } else {
                                        // The server reported failure, so its message is shown and
                                        // the user stays on this screen.
                                        JsonUtils.onfailure(context, response);
                                    }
                                }
                            });
                }

            }

        }
    }

    /**
     * Starts WXPayEntryActivity in this app's package by component name, passing the charge under
     * the extra key the Ping++ payment SDK reads. The outcome returns through onActivityResult
     * with REQUEST_CODE_PAYMENT.
     */
    private void onPay(String data) {
        Intent intent = new Intent();
        String packageName = getPackageName();
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored for every request code, so a picker closed without a
        // result leaves the address and coupon unchanged.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_PAYMENT:
                    /**
                     * 支付页面返回处理
                     */
                    String result = data.getExtras().getString("pay_result");
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");
                    System.out.println(result + "," + errorMsg + "," + extraMsg);

                    Bundle bundle = new Bundle();
                    bundle.putInt("orderid", orderid);
                    // Only "success" counts as paid and closes this screen. Any other result opens
                    // the failure screen with the channel and a type (1 for pickup, 2 for
                    // delivery), and this activity stays open.
                    if ("success".equals(result)) {// 充值成功跳转
                        if (getType == 1) {
                            openActivity(PaySuccessZqActivity.class, bundle);
                        } else {
                            openActivity(PaySuccessKdActivity.class, bundle);
                        }
                        finish();
                    } else {// 充值失败
                        bundle.putString("channel", channel);
                        if (getType == 1) {
                            bundle.putInt("type", 1);
                        } else {
                            bundle.putInt("type", 2);
                        }
                        openActivity(PayFailActivity.class, bundle);
                    }

                    break;
                case REQUEST_ADD_ADDRESS:// 添加收货地址返回
                case REQUEST_EDIT_ADDRESS:// 编辑收货地址返回
                    // Both address pickers are reached from delivery mode, so their result is
                    // always shown as a delivery address.
                    mXueka_address_add_li.setVisibility(View.GONE);
                    mXueka_address_li.setVisibility(View.VISIBLE);
                    address = (Address) data.getSerializableExtra("address");
                    setAddress(0, address);
                    break;
                case REQUEST_COUPON:// 优惠券
                    // Recalculates p from the full price. For example, price 80 with a 100 coupon
                    // gives 80 - 100 = -20, which is clamped to 0, so order() then skips payment.
                    // The (int) cast drops any fraction of the coupon amount.
                    coupon = (Coupon) data.getSerializableExtra("coupon");
                    couponid = coupon.getUsercouponid();
                    free = (int) coupon.getAmount();
                    mXueka_free.setText(free + "元代金券");
                    mXueka_free.setTextColor(0xff04ade5);

                    p = ticket.getPrice() - free;
                    if (p < 0) {
                        p = 0;
                    }
                    mXueka_price.setText("实付：¥" + p);
                    break;
            }
        }
    }

    /**
     * 获取收货地址
     */
    private void loadAdress() {
        AddressDao.getInstance().getAddressList(this, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                JsonData data = new JsonData(response);
                // Status 1 counts as success. The full list is kept for onClick's empty check, and
                // the loop takes the first default address. If there is none, address stays null,
                // and nothing here updates the views.
                if (data.getStatus() == 1) {
                    addresses = data.getList(Address.class);
                    for (Address address : addresses) {
                        if (address.isIsdefault()) {
                            XuekaDingDanAcitvity.this.address = address;
                            break;
                        }
                    }
                }
            }

        });

    }

    /**
     * 加载优惠券
     */
    private void loadCoupon() {
        // Only the number of usable coupons is shown here; the actual choice is made in
        // CouponActivity.
        XuePiaoDao.getInstance().couponList(this, 1, 1, 0, ticket.getPrice(),
                placeid, new ResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        if (JsonUtils.issuc(response)) {
                            // Reads the "useable" array from the response payload; the coupon
                            // label then shows either "none" or the count in blue.
                            String use = JsonUtils.creatJSONobject(response).optString("useable");
                            List<Coupon> useList = JSON.parseArray(use,
                                    Coupon.class);
                            if (useList.isEmpty()) {
                                mXueka_free.setText("没有优惠券");
                                mXueka_free.setTextColor(0xffc6c6c6);
                            } else {
                                mXueka_free.setText(useList.size() + "张可用");
                                mXueka_free.setTextColor(0xff04ade5);
                            }
                        }

                    }
                });
    }
}
