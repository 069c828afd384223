/*
 * Base fragment that inflates the subclass's getLayoutId layout and binds its views with
 * ButterKnife. It shows and hides a shared progress dialog for loading, reports page start and end
 * to Umeng analytics on resume and pause, and turns errors into toasts.
 */
package com.raldetix.skiassistant.vipski.MVP;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.view.MyProgressDialog;
import com.raldetix.skiassistant.vipski.rxjava.service.ApiException;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class MVPBaseFragment extends Fragment implements LoadingView, ErrorView {

    private MyProgressDialog loadingDialog;

    @Override
    public void showLoading() {
        // The dialog is created on first use and reused afterwards; hideLoading does nothing if
        // showLoading was never called.
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    protected abstract int getLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same class simple name, so each visible
        // stretch of the page is counted once.
        MobclickAgent.onPageStart("" + this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("" + this.getClass().getSimpleName());
    }

    /**
     * 根据异常类型提示用户
     * @param e
     */
    @Override
    public void onError(Throwable e) {
        // An ApiException shows its own message; timeouts and refused connections share one fixed
        // network toast; any other throwable produces no toast at all.
        if (e instanceof ApiException) {
            showToast(e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            //网络超时
            Toast.makeText(getContext(), "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();

        } else if (e instanceof ConnectException) {
            //网络中断
            Toast.makeText(getContext(), "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(String msg) {
        ToastUtil.show(getContext(), msg);
    }

}
