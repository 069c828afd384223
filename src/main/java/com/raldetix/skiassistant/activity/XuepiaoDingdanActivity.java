/*
 * Runs the ski-ticket order screen. It shows the ticket and skier name passed in the intent, and
 * lets the user pick a ticket count, a pick-up date on three wheels and a coupon. It then submits
 * the order through XuePiaoDao. The payable amount p (count times ticket price minus coupon value,
 * floored at zero) is recomputed at setup, on every count change and when a coupon comes back. If
 * p is zero the order goes straight to the success page; otherwise the server response is handed
 * to a payment activity. onActivityResult routes the payment and coupon outcomes by request code.
 */
package com.raldetix.skiassistant.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.XuePiaoDao;
import com.raldetix.skiassistant.entity.Coupon;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.Ticket;
import com.raldetix.skiassistant.entity.TicketCode;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.widget.MyRadioGroup;
import com.raldetix.skiassistant.widget.SelectNumber;
import com.raldetix.skiassistant.widget.datepicker.OnWheelScrollListener;
import com.raldetix.skiassistant.widget.datepicker.WheelView;
import com.raldetix.skiassistant.widget.datepicker.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class XuepiaoDingdanActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Positions 0, 1 and 2 of the payment radio group map to these three channel strings in
     * checkedChangeListener, and the chosen one is sent with the order.
     */
    private final String CHANNEL_ALIPAY = "alipay";
    private final String CHANNEL_WECHAT = "wx";
    private final String CHANNEL_UPCASE = "upacp";
    /**
     * The request codes let onActivityResult tell the payment result apart from the coupon picker
     * result.
     */
    private final int REQUEST_CODE_PAYMENT = 1;
    private final int REQUEST_CODE_COUPUN = 2;
    /** 票信息 */
    private Ticket ticket;
    /** 滑雪人姓名 */
    private String name;
    /**
     * Always ticket price times num minus free, clamped to 0; for a price of 120, num 2 and free
     * 50 it is 190, and with free 300 it would be -60 and becomes 0.
     */
    private int p;//实付
    /** 渠道 */
    private String channel = CHANNEL_ALIPAY;
    
    /**
     * Set from the order response, either from the ticket code when nothing is payable or from the
     * result metadata, and forwarded to the success or failure page.
     */
    private int orderid;
    //优惠券id
    private Integer counponid;
    //优惠
    private int free = 0;
    //数量
    private int num = 1;
    
    /** 渠道 */
    private MyRadioGroup mPay_radiogroup;

    private LinearLayout mUser_set_top_li;
    
    private InputMethodManager imm;
    //优惠金额
    private TextView mXuepiao_free;
    //滑雪人姓名
    private TextView mXuepiao_name_tip_tv;
    //票名称
    private TextView mXuepiao_name_tv;
    
    //数量
    private SelectNumber mXuepiao_number_select;
    private TextView mXuepiao_amount;//总金额
    
    //取票时间
    private TextView mXuepiao_time;
    private LinearLayout mXuepiao_time_li;
    
    private EditText mXuepiao_phone;//手机号
    private LinearLayout mXuepiao_free_li;
    //实付
    private TextView mXuepiao_price;
    private TextView mXuepiao_pay;//支付按钮
    private TextView mBack_btn;
    private TextView mRight_tv;
    /**
     * Overlay holding the date wheels; it starts hidden and is shown by the pick-up time row, then
     * hidden again by cancel, save or a tap on the overlay itself.
     */
    private RelativeLayout mUser_set_li;
    
    /** 选择时间 */
    private View bottom;
    private Animation outAlphAnimation;
    private Animation inAlphAnimation;
    
    private WheelView wheel1;
    private WheelView wheel2;
    private WheelView wheel3;
    private Calendar calendar;
    private NumericWheelAdapter adapter1;
    private NumericWheelAdapter adapter2;
    private NumericWheelAdapter adapter3;
    
    //取票时间
    private String time;
    private int placeid;
    
	private View line;
	private TextView hint;
    
	
	private SelectNumber.OnNumChangeListener onNumChangeListener = new SelectNumber.OnNumChangeListener()
	{
		
		@Override
		public void onNumChange(int n)
		{
			// Counts above 10 swap the divider line for the hint view; 10 or fewer restore the
			// line.
			if(n>10){
				hint.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
			}else{
				hint.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}
			num=n;
			// The coupon value already in free stays subtracted whatever the new count is, while
			// the total shown below is the undiscounted price times n.
			p=ticket.getPrice()*n-free;
			if(p<0){
				p=0;
			}
			mXuepiao_price.setText("实付:¥" + p);
			mXuepiao_amount.setText("¥" + ticket.getPrice()*n);
		}
	};
    
    private MyRadioGroup.OnCheckedChangeListener checkedChangeListener = new MyRadioGroup.OnCheckedChangeListener()
    {
        
        public void onChange(int position)
        {
            switch (position)
            {
            case 0:
                channel = CHANNEL_ALIPAY;
                break;
            
            case 1:
                channel = CHANNEL_WECHAT;
                break;
            
            case 2:
                channel = CHANNEL_UPCASE;
                break;
            
            default:
                break;
            }
        }
    };

    /**
     * The year and month wheels have this listener, so the day range is rebuilt from the current
     * year and month items whenever either wheel stops scrolling.
     */
    private OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener()
    {
        
        public void onScrollingStarted(WheelView wheel)
        {
            
        }
        
        public void onScrollingFinished(WheelView wheel)
        {
            // Item indexes are offsets from the adapters' first values, so item 34 on the year
            // wheel is 2024 and item 1 on the month wheel is February.
            setDay(wheel1.getCurrentItem() + 1990, wheel2.getCurrentItem() + 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuepiao_dingdan);
        initView();
        
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    public void initView()
    {
        // The launching activity must supply extras with "ticket", "name" and "placeid"; ticket is
        // read by nearly every later method, including the count listener.
        ticket = (Ticket) getIntent().getExtras().getSerializable("ticket");
        name = getIntent().getExtras().getString("name");
        placeid = getIntent().getExtras().getInt("placeid");
        
        line=findViewById(R.id.line);
        hint=(TextView) findViewById(R.id.hint);
        
        mXuepiao_name_tip_tv=(TextView) findViewById(R.id.xuepiao_name_tip_tv);
        mXuepiao_name_tv = (TextView) findViewById(R.id.xuepiao_name_tv);
        mXuepiao_number_select=(SelectNumber) findViewById(R.id.xuepiao_number_select);
        mXuepiao_amount=(TextView) findViewById(R.id.xuepiao_amount);
        mXuepiao_time_li=(LinearLayout) findViewById(R.id.xuepiao_time_li);
        mXuepiao_time=(TextView) findViewById(R.id.xuepiao_time);
        mXuepiao_phone=(EditText) findViewById(R.id.xuepiao_phone);
        mXuepiao_free_li=(LinearLayout) findViewById(R.id.xuepiao_free_li);
        mXuepiao_free=(TextView) findViewById(R.id.xuepiao_free);
        mXuepiao_price=(TextView) findViewById(R.id.xuepiao_price);
        mXuepiao_pay=(TextView) findViewById(R.id.xuepiao_pay);
        mPay_radiogroup=(MyRadioGroup) findViewById(R.id.pay_radiogroup);
        mBack_btn=(TextView) findViewById(R.id.back_btn);
        mRight_tv=(TextView) findViewById(R.id.right_tv);
        mUser_set_li=(RelativeLayout) findViewById(R.id.user_set_li);
        mUser_set_top_li=(LinearLayout) findViewById(R.id.user_set_top_li);
        bottom=findViewById(R.id.bottom_view);
        
        // Moving focus onto the name label means the phone EditText does not hold focus when the
        // screen opens.
        mXuepiao_name_tip_tv.setFocusable(true);
        mXuepiao_name_tip_tv.setFocusableInTouchMode(true);
        mXuepiao_name_tip_tv.requestFocus();
        
        // initWheel runs before initDate so the wheels and calendar exist, and initDate must run
        // before loadCoupon's response so the coupon label it sets is replaced rather than
        // overwriting the count.
        initWheel();
        initDate();
        loadCoupon();
    }

    private void initWheel()
    {
        wheel1 = (WheelView) findViewById(R.id.wheel1);
        wheel2 = (WheelView) findViewById(R.id.wheel2);
        wheel3 = (WheelView) findViewById(R.id.wheel3);
        
        // Year items cover 1990 to 2100, matching the +1990 offset used wherever the year wheel is
        // read.
        adapter1 = new NumericWheelAdapter(this, 1990, 2100);
        adapter2 = new NumericWheelAdapter(this, 1, 12);
        adapter3 = new NumericWheelAdapter(this, 1, 31);

        adapter1.setLabel("年");
        adapter2.setLabel("月");
        adapter3.setLabel("日");

        wheel1.setViewAdapter(adapter1);
        wheel2.setViewAdapter(adapter2);
        wheel3.setViewAdapter(adapter3);

        wheel1.setCyclic(true);
        wheel2.setCyclic(true);
        wheel3.setCyclic(true);

        wheel1.setVisibleItems(10);
        wheel2.setVisibleItems(10);
        wheel3.setVisibleItems(10);
        
        // The same Calendar instance is reused when the date is saved, so the saved time keeps the
        // hour and minute from when the screen was built.
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        wheel1.setCurrentItem(year - 1990);
        wheel2.setCurrentItem(month - 1);
        // setDay runs before the day wheel is positioned so the adapter already has the right
        // number of days for the current month.
        setDay(year, month);
        wheel3.setCurrentItem(day - 1);
        // Only the year and month wheels get the listener, because only they change how many days
        // the day wheel needs.
        wheel1.addScrollingListener(onWheelScrollListener);
        wheel2.addScrollingListener(onWheelScrollListener);
    }
    
    private void initDate()
    {
        // Selecting position 0 matches the channel field's default of alipay.
        mPay_radiogroup.setChecked(0);
        
        mBack_btn.setText("取消");
        mRight_tv.setText("保存");
        LogUtil.e("保存", "保存");
        mXuepiao_name_tip_tv.setText(name);
        mXuepiao_name_tv.setText(ticket.getName());
        // The ticket count can be chosen from 1 to 53.
        mXuepiao_number_select.setMax(53);
        mXuepiao_number_select.setMin(1);
        mXuepiao_number_select.setOnNumChangeListener(onNumChangeListener);
        // setNum likely fires onNumChangeListener, which is registered on the line above, but p
        // and both labels are also computed directly below so setup does not depend on that.
        mXuepiao_number_select.setNum(num);
        if(LocalData.userDetail!=null){
            mXuepiao_phone.setText(LocalData.userDetail.getPhone());
        }
        p=num * ticket.getPrice()-free;
        if(p<0){
            p=0;
        }
        mXuepiao_price.setText("实付:¥" + p);
        mXuepiao_amount.setText("¥" + num * ticket.getPrice());
        
        mUser_set_li.setVisibility(View.GONE);
        mUser_set_li.setOnClickListener(this);
        bottom.setOnClickListener(this);
        mBack_btn.setOnClickListener(this);
        mRight_tv.setOnClickListener(this);
        mXuepiao_free_li.setOnClickListener(this);
        mXuepiao_time_li.setOnClickListener(this);
        mXuepiao_pay.setOnClickListener(this);
        mPay_radiogroup.setOnCheckedChangeListener(checkedChangeListener);
        
        // The fade-out and fade-in animations are 400 ms each and are attached to the overlay just
        // before its visibility changes in onClick.
        outAlphAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAlphAnimation.setDuration(400);

        inAlphAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAlphAnimation.setDuration(400);
        LogUtil.e("取消", "取消");
        mXuepiao_free.setText("选择优惠券");
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.user_set_li:
            mUser_set_li.setVisibility(View.GONE);
            break;
        case R.id.back_btn:
            mUser_set_li.setAnimation(outAlphAnimation);
            mUser_set_li.setVisibility(View.GONE);
            break;
        
        case R.id.right_tv:
            // Converts wheel indexes back to a date, for example year item 34, month item 0 and
            // day item 14 give 15 January 2024; Calendar months are zero-based, hence month - 1.
            int year = wheel1.getCurrentItem() + 1990;
            int month = wheel2.getCurrentItem() + 1;
            int day = wheel3.getCurrentItem() + 1;
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            
            // time holds the value sent to the server, while the label gets a separate
            // year-month-day display format of the same instant.
            time=TimeUtil.getUpTime(calendar.getTimeInMillis());
            mXuepiao_time.setText(TimeUtil.getFormatTime(calendar.getTime(), "yyyy年MM月dd日"));
            mUser_set_li.setAnimation(outAlphAnimation);
            mUser_set_li.setVisibility(View.GONE);
            break;
        
        case R.id.xuepiao_time_li:
            // The keyboard is hidden before the overlay appears so it does not cover the wheels;
            // this uses the window token of whichever view has focus.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); // 强制隐藏键盘
            mUser_set_li.setAnimation(inAlphAnimation);
            mUser_set_li.setVisibility(View.VISIBLE);
            break;
        
        case R.id.xuepiao_free_li:
        	Intent intent=new Intent(this, CouponActivity.class);
        	// The coupon picker receives the undiscounted total for the current count and the
        	// place id, so it can show coupons that apply to this order.
        	intent.putExtra("amount", num*ticket.getPrice());
        	intent.putExtra("placeid", placeid);
			startActivityForResult(intent, REQUEST_CODE_COUPUN);
            break;
            
        case R.id.xuepiao_pay:
            order();
            break;
        
        default:
            break;
        }
    }
    
    //下单
    private void order()
    {
        // Validation stops at the first failure and shows a short toast: first the phone format,
        // then the missing pick-up date.
        String phoneString=mXuepiao_phone.getText().toString().trim();
        if (!CommenUtil.isPhone(phoneString)){
            ToastUtil.showShortToast(this, "手机号格式错误");
            return;
        }
        if(time==null){
            ToastUtil.showShortToast(this, "还未选择取票时间");
            return;
        }
        // The pay button stays disabled until a response or a failure arrives, to prevent a second
        // order.
        mXuepiao_pay.setClickable(false);
        // Sends ticket id, count, pick-up time, phone, the coupon id or null, and the payment
        // channel; the response is handled in the callbacks below.
        XuePiaoDao.getInstance().order(this, ticket.getTicketid(), num, time, null, phoneString, null, 1, null, null, null, null, counponid , channel,new ResponseHandler()
        {
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                mXuepiao_pay.setClickable(true);
            }

            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                mXuepiao_pay.setClickable(true);
                mXuepiao_pay.setClickable(true);
                JsonData data=new JsonData(response);
                // Status 1 means the order was accepted; any other status is passed to
                // JsonUtils.onfailure for reporting.
                if(data.getStatus()==1){
                    // When nothing is payable, the result is parsed as a TicketCode and shown on
                    // the success page, and this screen closes without a payment step.
                    if(p <= 0){
                    	TicketCode code=data.getBean(TicketCode.class);
                    	orderid=code.getTicketorderid();
                        Bundle bundle= new Bundle();
                        bundle.putSerializable("code", code);
                        openActivity(PaySuccessMaActivity.class, bundle);
                        finish();
                    }else{
                        // For a payable order, the order id comes from the result's metadata
                        // object, and the whole response is handed on as the charge data.
                        orderid=data.getResult().optJSONObject("metadata").optInt("orderid");
                        onPay(JsonUtils.creatString(response));
                    }
                }
                else{
                    JsonUtils.onfailure(XuepiaoDingdanActivity.this, response);
                }
            }
            
        });
    }
    
    /**
     * 支付
     */
    private void onPay(String data)
    {
        Intent intent=new Intent();
        String packageName = getPackageName();  
        // The payment activity is resolved by class name under this app's own package, and the
        // charge JSON goes in the extra key that activity reads.
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");  
        intent.setComponent(componentName);    
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        //支付页面返回处理
        if (data != null) {
            if (requestCode == REQUEST_CODE_PAYMENT) 
            {
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getExtras().getString("pay_result");
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                    Bundle bundle=new Bundle();
                    bundle.putInt("orderid", orderid);
                    // Only "success" opens the success page and finishes this screen; any other
                    // pay_result opens the failure page with the channel and type 0, and this
                    // screen stays open.
                    if("success".equals(result)){
                        openActivity(PaySuccessMaActivity.class, bundle);
                        finish();
                    }else{
	                    bundle.putString("channel", channel);
	                    bundle.putInt("type", 0);
	                    openActivity(PayFailActivity.class, bundle);
                    }
                }
            }else if (requestCode == REQUEST_CODE_COUPUN) 
            {
            	Coupon coupon=(Coupon) data.getSerializableExtra("coupon");
            	
            	// The coupon amount is cast to int and subtracted from the undiscounted total; the
            	// total label is left as it is because it does not include the discount.
            	free=(int) coupon.getAmount();
            	counponid=coupon.getUsercouponid();
				mXuepiao_free.setText(free+"元代金券");
				mXuepiao_free.setTextColor(0xFF04ADE5);
				p=num * ticket.getPrice()-free;
				if(p<0){
					p=0;
				}
				mXuepiao_price.setText("实付:¥" + p);
            }
        }
    }
    
    private void setDay(int year, int month)
    {
        int days = getDay(year, month);
        adapter3 = new NumericWheelAdapter(this, 1, days);
        adapter3.setLabel("日");
        wheel3.setViewAdapter(adapter3);
        // With a shorter month the old day index may no longer exist, for example day item 30 (the
        // 31st) in a 30-day month, so it is clamped to the last day.
        if (wheel3.getCurrentItem() >= days)
        {
            wheel3.setCurrentItem(days - 1);
        }
    }

    private int getDay(int year, int month)
    {
        int day = 30;
        boolean flag = false;
        // A year divisible by 4 counts as a leap year here, so getDay(2024, 2) returns 29 and
        // getDay(2023, 2) returns 28.
        switch (year % 4)
        {
        case 0:
            flag = true;
            break;
        default:
            flag = false;
            break;
        }
        switch (month)
        {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            day = 31;
            break;
        case 2:
            day = flag ? 29 : 28;
            break;
        default:
            day = 30;
            break;
        }
        return day;
    }
    
    /**
     * 获取用户优惠券数量
     */
	private void loadCoupon()
	{
		// Asks for page 1 of size 1 with the price of a single ticket and the place id, and uses
		// only the "useable" array of the response.
		XuePiaoDao.getInstance().couponList(this, 1, 1, 0, ticket.getPrice(), placeid, new ResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				// If the response is not a success, the label keeps the text set in initDate.
				if(JsonUtils.issuc(response)){
					String use= JsonUtils.creatJSONobject(response).optString("useable");
					List<Coupon> useList=JSON.parseArray(use, Coupon.class);
					// An empty usable list shows a grey "no coupons" label; otherwise the label
					// shows the count of usable coupons in the accent color.
					if(useList.isEmpty()){
						mXuepiao_free.setText("没有优惠券");
						mXuepiao_free.setTextColor(0xFFC6C6C6);
					}else{
						mXuepiao_free.setText(useList.size()+"张可用");
						mXuepiao_free.setTextColor(0xFF04ADE5);
					}
				}
			}
		});
	}
}
