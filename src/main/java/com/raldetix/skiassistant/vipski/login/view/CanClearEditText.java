/*
 * A FrameLayout that inflates an icon, a text input and a clear button, and shows the clear button
 * only while the input is focused and holds text. A click on the clear button empties the input
 * and hides the button. Every constructor runs init, which first reads the icon and hint from XML
 * attributes and inflates and binds the child views, then registers this view as the input's text
 * and focus listener. That order matters: bindListeners dereferences mEdMain, which exists only
 * after the bind step.
 */
package com.raldetix.skiassistant.vipski.login.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldetix.skiassistant.R;

/**
 * 自定义的EditText组件，可清除
 */
public class CanClearEditText extends FrameLayout implements TextWatcher, View.OnFocusChangeListener {


    /**
     * Filled by ButterKnife.bind inside loadAttributes; null before construction finishes.
     */
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.ed_main)
    EditText mEdMain;
    @BindView(R.id.iv_close)
    ImageView mIvClose;


    public CanClearEditText(Context context) {
        super(context);
        init(context, null);
    }

    public CanClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CanClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public CanClearEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * loadAttributes must run first, because it is what assigns mEdMain, which bindListeners uses.
     */
    private void init(Context context, AttributeSet attrSet) {
        //加载属性
        loadAttributes(context, attrSet);
        //绑定监听器
        bindListeners();
    }

    private void loadAttributes(Context context, AttributeSet attrSet) {
        // With the one-argument constructor attrSet is null, and the icon and hint are applied
        // only when the array yields non-null values.
        TypedArray ta = context.obtainStyledAttributes(attrSet, R.styleable.CanClearEditText);
        // Indexes 0 and 1 are positions within the R.styleable.CanClearEditText array, so they
        // depend on the order in which its attributes are declared.
        Drawable dwImage = ta.getDrawable(0);
        String hint = ta.getString(1);
        // Both values are copied out before recycling, so the array is not used after this point.
        ta.recycle();
        //加载本体布局
        ButterKnife.bind(this, inflate(context, R.layout.view_login_canclear_et, this));
        //根据配置设置各组件属性
        if (dwImage != null) {
            mIvIcon.setImageDrawable(dwImage);
        }
        // An empty or missing hint leaves the layout's own hint in place.
        if (!TextUtils.isEmpty(hint)) {
            mEdMain.setHint(hint);
        }
    }

    private void bindListeners() {
        mEdMain.addTextChangedListener(this);
        mEdMain.setOnFocusChangeListener(this);
    }

    public EditText getEditext() {
        return mEdMain;
    }

    public Editable getText() {
        return mEdMain.getText();
    }

    /**
     * setText("") also triggers afterTextChanged, which hides the button on empty text; the
     * explicit GONE keeps it hidden either way.
     */
    @OnClick(R.id.iv_close)
    public void onClick() {
        mEdMain.setText("");
        mIvClose.setVisibility(View.GONE);
    }

    /**
     * 设置小图标
     */
    public void setIcon(int imgId) {
        mIvIcon.setImageResource(imgId);
    }

    public void setHint(int resId) {
        mEdMain.setHint(resId);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both conditions are required. Typing into the focused input shows the button, while text
        // set in code on an unfocused input leaves it hidden.
        if (!TextUtils.isEmpty(mEdMain.getText().toString()) && mEdMain.isFocused()) {
            mIvClose.setVisibility(View.VISIBLE);
        } else {
            mIvClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus does not bring the button back, even if text is present; it reappears only
        // on the next text change while focused.
        if (!hasFocus) {
            mIvClose.setVisibility(View.GONE);
        }
    }
}
