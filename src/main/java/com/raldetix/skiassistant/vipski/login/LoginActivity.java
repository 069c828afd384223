/*
 * Login screen that accepts a phone number with either a password or an SMS code, toggled by a
 * switch view; a successful login fetches the user's details, caches them, loads the session data
 * and closes the activity. Password login chains login, loadLoginByUserId and performLogin. The
 * SMS route requests a code, with a 60-second resend countdown driven by mTimerHandler, logs in
 * with it, and for a new user shows a set-password layout whose submit logs in through
 * customerLogin. State is shared through LocalData static fields: reguserid is written before the
 * user is fetched, and userDetail, loader, sid, appuserid and the attention, sign and praise lists
 * are filled from the responses. The bound view fields are usable only after ButterKnife.bind runs
 * in onCreate.
 */
package com.raldetix.skiassistant.vipski.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.dao.LoginDao;
import com.raldetix.skiassistant.entity.Loader;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.PreferenceUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.login.view.CanClearEditText;
import com.raldetix.skiassistant.vipski.login.view.LoginSwitchView;
import com.raldetix.skiassistant.vipski.rxjava.transformer.RxSchedulers;
import com.raldetix.skiassistant.vipski.rxjava.subscriber.ResultCallback;
import com.raldetix.skiassistant.vipski.rxjava.subscriber.SubscriberWrapper;
import com.raldetix.skiassistant.vipski.rxjava.service.ApiException;
import com.raldetix.skiassistant.vipski.rxjava.service.BaseResult;
import com.raldetix.skiassistant.vipski.rxjava.service.HttpResultCheck;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.storyuser.util.InputHelper;
import com.raldetix.skiassistant.widget.MyScrollView2;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnTouchListener, LoginSwitchView.OnSwitchListener
        , MyScrollView2.OnLayoutChangeListener {
    @BindView(R.id.et_phone)
    CanClearEditText mEtPhone;

    @BindView(R.id.et_password)
    CanClearEditText mEtPassword;

    /**
     * The phone is checked first, then the field for the current mode: mode 0 needs a non-empty
     * password, mode 1 needs a code of at least 4 characters, so "123" is rejected and "1234" is
     * sent. Any other mode value does nothing.
     */
    @OnClick(R.id.login_button)
    public void onLoginClick() {
        if (!CommenUtil.isPhone(mEtPhone.getText().toString())) {
            ToastUtil.show(context, "手机号格式错误");
        } else {
            switch (mLoginMode) {
                case 0:
                    if (TextUtils.isEmpty(mEtPassword.getText().toString())) {
                        ToastUtil.show(context, "密码不能为空");
                    } else {
                        loginWithPassword();
                    }
                    break;
                case 1:
                    if (TextUtils.isEmpty(mEtMsg.getText().toString())) {
                        ToastUtil.show(context, "请输入验证码");
                    } else {
                        if (mEtMsg.getText().toString().length() < 4)
                            ToastUtil.show(context, "请输入正确的验证码");
                        else
                            loginWithMessageCode();
                    }
                    break;
            }
        }
    }

    /**
     * This is reached only from the set-password layout, which the SMS flow shows when the server
     * reports a new user. By then LocalData.reguserid already holds that user's id.
     */
    @OnClick(R.id.btn_set_pwd)
    public void onSetPswClick() {
        String pwd = mEtSetpwd2.getText().toString().trim();
        // A password of only spaces trims to "" and is rejected; the trimmed value is the one
        // sent.
        if ("".equals(pwd)) {
            ToastUtil.show(context, "密码不能为空");
        } else {
            LoginDao.getInstance().setPwd(context, pwd, new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // An HTTP success alone is not enough: issuc must accept the response body
                    // before the login continues with the stored reguserid.
                    if (JsonUtils.issuc(response)) {
                        customerLogin();
                    } else {
                        JsonUtils.onfailure(context, response);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // The base class handles the failure first, then the generic failure message
                    // is shown.
                    JsonUtils.onfailure(context);
                }
            });
        }
    }

    /**
     * Fetches and stores the new user, then the login result. The activity closes only when the
     * status is 1; any other status leaves the user on this screen.
     */
    private void customerLogin() {
        // The getUser observable is passed on directly, so saveUserDetail's status check is the
        // only check applied to it.
        performLogin(VipSkiService.createLoginAPI().getUser(LocalData.reguserid));
    }

    /**
     * Server type "new" keeps the activity open and swaps to the set-password layout. Any other
     * type, including a missing one, fetches the user and the login result as the password login does.
     */
    private void loginWithMessageCode() {
        // The result arrives as a plain Object and is re-parsed as JSON from its toString().
        VipSkiService.createLoginAPI().loginPhone(mEtPhone.getText().toString().trim(), mEtMsg.getText().toString().trim())
                .map(new HttpResultCheck<>())
                .compose(RxSchedulers.applySchedulers()).subscribe(new SubscriberWrapper<Object>(new ResultCallback<Object>() {
            @Override
            public void onResult(Object obj) {
                String jsonUrl = obj.toString();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonUrl);
                    // optInt yields 0 when reguserid is missing. The id is stored before the type
                    // check so the set-password path has it, but on this path it is not written to
                    // preferences, unlike in loadLoginByUserId.
                    LocalData.reguserid = jsonObject.optInt("reguserid");
                    String iSNew = jsonObject.optString("type");
                    if (!TextUtils.isEmpty(iSNew) && iSNew.equals("new")) {
                        // Hides the mode switch and login form, shows the hint and the
                        // set-password form, and echoes the phone number into it.
                        mLoginSwitch.setVisibility(View.GONE);
                        mTvSetpswHit.setVisibility(View.VISIBLE);
                        mLayoutLgoin.setVisibility(View.GONE);
                        mLayoutSetpsw.setVisibility(View.VISIBLE);
                        mTvSetpwdPhone.setText(mEtPhone.getText().toString().trim());
                        LogUtil.e("new user");
                    } else {
                        performLogin(loadLoginByUserId(obj));
                    }
                } catch (JSONException e) {
                    // If the text is not valid JSON the exception is only printed, so the screen
                    // and LocalData.reguserid stay unchanged.
                    e.printStackTrace();
                }
            }
        }, context));
    }

    private void loginWithPassword() {
        // The password is sent as typed, as the legacy login does. The phone number is sent
        // untrimmed here.
        performLogin(VipSkiService.createLoginAPI().login(mEtPhone.getText().toString(), mEtPassword.getText().toString())
                .map(new HttpResultCheck<>()).flatMap(LoginActivity::loadLoginByUserId));
    }

    /**
     * Stores the user the observable fetches, then loads the login result. LocalData.reguserid is set
     * before (loadLoginByUserId or the SMS login), and saveUserDetail uses it in the cache file name.
     * The network steps run on the io scheduler, and only the final callback returns to the main thread.
     */
    private void performLogin(Observable<BaseResult<UserDetail>> observable) {
        // subscribeOn places the whole upstream chain on io, including saveUserDetail and the load
        // request it returns, while observeOn moves only onResult to the main thread.
        observable.subscribeOn(Schedulers.io())
                .flatMap(this::saveUserDetail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberWrapper<>(new ResultCallback<BaseResult<Loader>>() {
                    @Override
                    public void onResult(BaseResult<Loader> loginResult) {

                        if (loginResult != null && loginResult.getStatus() == 1) {
                            // LocalData is filled from the result before the activity finishes.
                            applyLoginResult(loginResult);
                            InputHelper.hideKeyboard(context);
                            finish();
                        }
                    }
                }, context));
    }

    // Stores the registered user id and requests that user's details.
    private static Observable<BaseResult<UserDetail>> loadLoginByUserId(Object obj) {
        String jsonUrl = obj.toString();
        JSONObject jsonObject = null;
        // -1 survives only when the text is not valid JSON; valid JSON without reguserid gives 0
        // through optInt. Either value is stored and requested as is.
        int userId = -1;
        try {
            jsonObject = new JSONObject(jsonUrl);
            userId = jsonObject.optInt("reguserid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalData.reguserid = userId;
        // The id is persisted to preferences as well as kept in memory.
        PreferenceUtil.getInstance().setInt("reguserid", LocalData.reguserid.intValue());
        return VipSkiService.createLoginAPI().getUser(userId);
    }

    /**
     * With status 1 the user is stored, the login state saved, and the load request becomes the
     * next step whose BaseResult<Loader> reaches performLogin's callback. Otherwise the stream
     * ends with an ApiException carrying the server message instead of emitting a result.
     */
    private Observable<BaseResult<Loader>> saveUserDetail(BaseResult<UserDetail> userDetailBaseResult) {
        if (userDetailBaseResult != null && userDetailBaseResult.getStatus() == 1) {
            LocalData.userDetail = userDetailBaseResult.getResult();
            LoginChecker.saveLoginState(context);//将用户信息存入本地文件
            return VipSkiService.createCommonAPI().load();
        }
        return Observable.error(new ApiException(userDetailBaseResult.getMsg()));
    }

    /**
     * A null result leaves LocalData untouched; mydata is optional and applied only when present.
     */
    private void applyLoginResult(BaseResult<Loader> loginResult) {
        Loader result = loginResult.getResult();
        if (result != null) {
            LocalData.loader = result;
            LocalData.sid = result.getSid();
            LocalData.appuserid = result.getAppuserid();
            if (result.getMydata() != null) {
                applyMyData(result.getMydata());
            }
        }
    }

    /**
     * Each field is a comma-separated id list, e.g. "3,15" calls addAttentions(3) then
     * addAttentions(15). A null or empty field adds nothing, and an entry such as " 15" or ""
     * between two commas makes Integer.valueOf throw NumberFormatException.
     */
    private void applyMyData(Loader.Mydata myData) {
        String user_skier = myData.getUser_skier();
        String user_activity = myData.getUser_activity();
        String user_attitude = myData.getUser_attitude();
        // All three lists are reset before refilling, including those whose field turns out empty.
        LocalData.attentionSkiers = null;
        LocalData.signactivities = null;
        LocalData.praisedStories = null;

        if (user_skier != null && !"".equals(user_skier)) {
            String brand[] = user_skier.split(",");
            for (int i = 0; i < brand.length; i++) {
                LocalData.addAttentions(Integer.valueOf(brand[i]).intValue());
            }
        }
        if (user_activity != null && !"".equals(user_activity)) {
            String brand[] = user_activity.split(",");
            for (int i = 0; i < brand.length; i++) {
                LocalData.addSign(Integer.valueOf(brand[i]));
            }
        }
        if (user_attitude != null && !"".equals(user_attitude)) {
            String brand[] = user_attitude.split(",");
            for (int i = 0; i < brand.length; i++) {
                LocalData.addPraise(Integer.valueOf(brand[i]));
            }
        }
    }

    /**
     * Returning true consumes every touch sent to the scroll view, so the view's own onTouchEvent
     * does not run for it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Starts one above the displayed maximum because each tick decrements before drawing: the
     * first tick shows "60S", and the 61st, 60 seconds later, reaches 0 and resets.
     */
    private int mCountdown = 61;
    private static final int MSG_TICK = 100;
    private static final int MAX_COUNTDOWN = 61;

    @BindView(R.id.tv_getmsg)
    TextView mGetMsg;
    /**
     * login_close finishes the activity; scrollview and layout_click_bg only hide the keyboard;
     * tv_getmsg requests an SMS code.
     */
    @OnClick({R.id.login_close, R.id.tv_getmsg, R.id.layout_click_bg, R.id.scrollview})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_close: {
                finish();
            }
            break;
            case R.id.scrollview: {
                InputHelper.hideKeyboard(context);
                break;
            }
            case R.id.layout_click_bg: {
                InputHelper.hideKeyboard(context);
                break;
            }
            case R.id.tv_getmsg: {
                // The trimmed phone number is both validated and sent.
                if (!CommenUtil.isPhone(mEtPhone.getText().toString().trim())) {
                    ToastUtil.show(context, "手机号格式错误");
                } else {
                    VipSkiService.createLoginAPI().smsCode(mEtPhone.getText().toString().trim())
                            .compose(RxSchedulers.applySchedulers()).subscribe(new SubscriberWrapper<>(new ResultCallback<BaseResult<JsonObject>>() {
                        @Override
                        public void onResult(BaseResult<JsonObject> jsonResult) {
                            if (jsonResult.getStatus() == 1) {
                                // A tick is pending for the whole countdown, so this check stops a
                                // second request from starting a parallel chain that would drop
                                // the count by two each second.
                                if (!mTimerHandler.hasMessages(MSG_TICK)) {
                                    mTimerHandler.sendEmptyMessage(MSG_TICK);
                                }
                                ToastUtil.show(context, "短信发送成功");
                            }
                        }
                    }, context));
                }

                break;
            }

        }

    }

    // Counts down the delay before another SMS code may be requested, one tick per second.
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Trace: count 61 becomes 60 on the immediate tick, then drops by one each second
            // through 1, and the tick that reaches 0 resets the label.
            if (msg.what == MSG_TICK) {
                mCountdown--;
                if (mCountdown == 0) {
                    // Restoring MAX_COUNTDOWN lets the next successful request start again at 60,
                    // and re-enabling the label allows that request.
                    mTimerHandler.removeMessages(MSG_TICK);
                    mCountdown = MAX_COUNTDOWN;
                    mGetMsg.setTextColor(0xff04ade5);
                    mGetMsg.setText("获取验证码");
                    mGetMsg.setEnabled(true);
                } else {

                    // The next tick is queued before the label updates, and the label stays
                    // disabled so no new code can be requested mid-countdown.
                    mTimerHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                    mGetMsg.setTextColor(0xffBABABA);
                    mGetMsg.setText(mCountdown + "S");
                    mGetMsg.setEnabled(false);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        // bind must run before initViews, which dereferences the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        mScrollview.setOnLayoutChangeListener(this);
        mScrollview.setOnTouchListener(this);
        mLoginSwitch.setOnSwitchListener(this);
        // Combining the password variation with the text class makes the field mask its input.
        mEtPassword.getEditext().setInputType(
                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        // The initial layouts match mLoginMode 0, the password mode.
        mLayoutGetmsg.setVisibility(View.GONE);
        mLayoutPsw.setVisibility(View.VISIBLE);
    }

    /**
     * Used only for posted runnables; handleMessage adds nothing to the default behaviour.
     */
    Handler mDelayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @BindView(R.id.et_msg)
    CanClearEditText mEtMsg;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.layout_getmsg)
    LinearLayout mLayoutGetmsg;
    @BindView(R.id.layout_lgoin)
    LinearLayout mLayoutLgoin;
    @BindView(R.id.layout_psw)
    LinearLayout mLayoutPsw;
    @BindView(R.id.layout_setpsw)
    LinearLayout mLayoutSetpsw;
    @BindView(R.id.login_switch)
    LoginSwitchView mLoginSwitch;

    @BindView(R.id.scrollview)
    MyScrollView2 mScrollview;


    @BindView(R.id.btn_set_pwd)
    Button mBtnSetPwd;
    @BindView(R.id.et_setpwd_2)
    CanClearEditText mEtSetpwd2;


    @BindView(R.id.tv_setpwd_phone)
    TextView mTvSetpwdPhone;
    @BindView(R.id.tv_setpsw_hit)
    TextView mTvSetpswHit;

    public void scheduleScroll() {
        // scrollToBottom runs 100 ms later through mDelayHandler rather than at once.
        mDelayHandler.postDelayed(this::scrollToBottom, 100);
    }

    final void scrollToBottom() {
        // Scrolls vertically by an amount equal to the scroll view's own height.
        mScrollview.scrollTo(0, mScrollview.getHeight());
    }

    @Override
    public void onLayoutChange(boolean show) {
        if (show) {
            mIvLogo.setVisibility(View.GONE);
            scheduleScroll();
        } else {
            mIvLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so callers are expected to pass an Activity context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 0 selects password login and 1 SMS-code login; onSwitch writes it and onLoginClick reads it.
     */
    private int mLoginMode = 0;

    @Override
    public void onSwitch(int mode) {
        // Stored even for values other than 0 and 1, which leave the layouts unchanged and make
        // onLoginClick do nothing.
        mLoginMode = mode;
        switch (mode) {
            case 1:
                mLayoutGetmsg.setVisibility(View.VISIBLE);
                mLayoutPsw.setVisibility(View.GONE);
                break;
            case 0:
                mLayoutGetmsg.setVisibility(View.GONE);
                mLayoutPsw.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the countdown from updating mGetMsg after the activity
        // is destroyed.
        mTimerHandler.removeMessages(MSG_TICK);
    }
}
