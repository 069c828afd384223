/*
 * Shows one coupon in a full-width dialog pinned to the top of the window. If the coupon is
 * exchangeable, the user can type a code and redeem it through exchangeCoupon. onCreate inflates
 * the layout, binds the views and their click handlers through ButterKnife, sizes the window and
 * fills in the coupon text. A submit runs the request on an io thread and handles the reply on the
 * main thread, writing the server's text to the result view. A non-zero status also notifies the
 * SuccessCallback registered at that moment.
 */
package com.raldetix.skiassistant.vipski.coupon.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.entity.Coupon;
import com.raldetix.skiassistant.vipski.rxjava.service.BaseResult;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.storyuser.util.InputHelper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserCouPonViewDialog extends Dialog {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_input)
    EditText mEtInput;
    @BindView(R.id.tbn_sure)
    Button mTbnSure;
    @BindView(R.id.tv_info)
    TextView mTvInfo;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_close)
    TextView mTvClose;
    @BindView(R.id.layout_input)
    LinearLayout mLayoutInput;
    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.layout_main)
    LinearLayout mLayoutMain;
    /**
     * Supplied at construction and read in populateViews, so a null coupon fails during onCreate.
     */
    private final Coupon coupon;

    public UserCouPonViewDialog(Context context, Coupon coupon) {
        super(context, R.style.Dialog_Transparent_Fullscreen);
        this.coupon = coupon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; until then every bound field is null.
        ButterKnife.bind(this);
        // ADJUST_PAN pans the window so the focused input stays visible instead of resizing the
        // dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Window window = getWindow();
        // The attributes are edited on this object and only take effect when written back with
        // setAttributes below.
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        populateViews();
    }

    private void populateViews() {
        // An isexchange of 0 hides the code input row and the result text; any other value leaves
        // them as the layout defines.
        if (coupon.getIsexchange() == 0) {
            mLayoutInput.setVisibility(View.GONE);
            mTvResult.setVisibility(View.GONE);
        }
        mTvTitle.setText(coupon.getTitle());
        mTvInfo.setText(coupon.getName());
        // Shown as "<start>至<end>", with both dates passed through TimeUtil.getUpTime.
        mTvTime.setText(TimeUtil.getUpTime(coupon.getStartdate()) + "至" + TimeUtil.getUpTime(coupon.getEnddate()));
        //点击空白，隐藏键盘
        mLayoutMain.setOnTouchListener((v,event)->{
            InputHelper.hideKeyboard(mEtInput);
            // Returning false leaves the touch unconsumed, so other handling of the event still
            // runs after the keyboard is hidden.
            return false;
        });
    }

    @OnClick({R.id.tbn_sure, R.id.tv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tbn_sure:
                submitCoupon();
                break;
            case R.id.tv_close:
                // Dialog.cancel dismisses the dialog and fires any cancel listener.
                cancel();
                break;
        }
    }

    private void submitCoupon() {
        String code = mEtInput.getText().toString().trim();
        // Empty or whitespace-only input returns with no request; for example "  " trims to "" and
        // stops here.
        if (TextUtils.isEmpty(code))
            return;
        // Sends the common parameters, the coupon's usercouponid and the typed code. Observing on
        // the main thread lets the subscriber below update views directly.
        VipSkiService.createCounAPI().exchangeCoupon(LoadDataUtil.getCommonParams(), coupon.getUsercouponid(), code)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d("completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(e);
                        // A failed request only shows a toast, so the result view keeps its
                        // previous text.
                        ToastUtil.show(getContext(),"服务器异常");
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to BaseResult<String> before handling.
                        handleResult((BaseResult<String>) o);
                    }

                    public void handleResult(BaseResult<String> result) {
                        mTvResult.setText(result.getResult());
                        // The server text is shown in both cases. Status 0 colours it with
                        // read_tip and leaves the keyboard up. Any other status uses blue_text,
                        // notifies the callback and hides the keyboard.
                        if (result.getStatus() == 0) {
                            mTvResult.setTextColor(getContext().getResources().getColor(R.color.read_tip));
                        } else {
                            mTvResult.setTextColor(getContext().getResources().getColor(R.color.blue_text));
                            // The callback is optional; without one a successful exchange only
                            // updates the result view.
                            if (callback != null)
                                callback.onSuccess();
                            InputHelper.hideKeyboard(mEtInput);
                        }
                        LogUtil.d(result.getResult());
                    }
                });
    }

    /**
     * Read when a response arrives, so it must be set before the exchange completes to be
     * notified.
     */
    private SuccessCallback callback;

    public SuccessCallback getCallback() {
        return callback;
    }

    public void setCallback(SuccessCallback callback) {
        this.callback = callback;
    }

    public interface SuccessCallback {
        void onSuccess();
    }

}
