/*
 * Fragment for the user's own options page, refreshed whenever it resumes or becomes visible. A
 * refresh fires an asynchronous user-detail request when logged in and redraws the widgets at once
 * from the shared LocalData state. The widgets are redrawn again when the response arrives, after
 * it has either stored the new UserDetail or cleared LocalData. Scrolling is mapped to a 0 to 255
 * alpha that drives the top bar's background.
 */
package com.raldetix.skiassistant.vipski.option;

import android.os.Handler;
import android.view.View;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.entity.Loader;
import com.raldetix.skiassistant.fragment.BaseFragment;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.option.api.OptionApi;
import com.raldetix.skiassistant.vipski.option.widget.OptionButtonSpace;
import com.raldetix.skiassistant.vipski.option.widget.OptionHeader;
import com.raldetix.skiassistant.vipski.option.widget.OptionTopbar;
import com.raldetix.skiassistant.vipski.option.widget.ServiceTel;
import com.raldetix.skiassistant.vipski.widget.ObservableScrollView;

import org.apache.http.Header;
import org.json.JSONObject;

public class OptionFragment extends BaseFragment implements ObservableScrollView.ScrollViewListener {

    private OptionHeader header;
    private OptionButtonSpace buttonSpace;
    private ServiceTel serviceTel;

    private ObservableScrollView scrollView;
    /**
     * Scroll offset before the top bar starts to fade in; with ALPHA_SCALE 0.5, alpha reaches 255
     * at y = 630, since (630 - 120) × 0.5 = 255.
     */
    private static final int SCROLL_START = 120;
    private static final float ALPHA_SCALE = 0.5f;
    private OptionTopbar topbar;
    /**
     * A Handler built with no looper binds to the thread that creates the fragment, so posted
     * badge refreshes run on that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayout() {
        return R.layout.fragment_option;
    }

    /**
     * Every widget field used by the refresh methods and onScroll is assigned here, so none of
     * them may run before init.
     */
    @Override
    protected void init(View view) {
        header = (OptionHeader) view.findViewById(R.id.head_space);
        buttonSpace = (OptionButtonSpace) view.findViewById(R.id.btn_space);
        serviceTel = (ServiceTel) view.findViewById(R.id.tel_space);
        scrollView = (ObservableScrollView) view.findViewById(R.id.scrollview);
        scrollView.setScrollViewListener(this);
        topbar = (OptionTopbar) view.findViewById(R.id.option_topbar);
    }

    /**
     * refreshViews does not wait for the request and draws whatever LocalData holds now; the
     * response callback draws again once new data is stored.
     */
    private void refreshData() {
        requestUserDetail();
        refreshViews();
        updateServiceTel();
    }

    private void requestUserDetail() {
        if (LoginChecker.isLoggedIn()) {
            OptionApi.getInstance().getUserDetail(context, new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // On success, the parsed UserDetail replaces LocalData.userDetail and the
                    // login state is saved. On failure, LocalData is cleared and the server
                    // message is shown, so the following refreshViews draws from the cleared data.
                    if(JsonUtils.issuc(response)) {
                        JsonData jsonData = new JsonData(response);
                        LocalData.userDetail = jsonData.getBean(UserDetail.class);
                        LoginChecker.saveLoginState(OptionFragment.this.getContext());
                        refreshViews();
                    } else {
                        JsonData jsonData = new JsonData(response);
                        LocalData.clear();
                        ToastUtil.show(OptionFragment.this.getContext(), jsonData.getMsg());
                        refreshViews();
                    }
                }
            });
        }
    }

    /**
     * When no loader or no phone number is stored, the service number already on screen stays as
     * it is.
     */
    private void updateServiceTel() {
        Loader loginResult = LocalData.loader;
        if (loginResult != null) {
            String tel = loginResult.getServicetel();
            if (tel != null) {
                serviceTel.setTel(tel);
            }
        }
    }

    /**
     * Tips are first drawn from cached message counts and user detail, then wiped when logged out
     * or when no loader is stored, so old badges don't stay visible after logout.
     */
    private void refreshViews() {
        boolean isLogin = LoginChecker.isLoggedIn();
        header.setData(LocalData.userDetail);
        buttonSpace.refreshTips();
        if (!isLogin || LocalData.loader == null) {
            buttonSpace.resetTips();
        }
    }

    /**
     * Posting moves the update to a later turn of the handler's queue; the null check covers calls
     * that arrive before init has set buttonSpace.
     */
    public void refreshBadges() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != buttonSpace) {
                    buttonSpace.refreshTips();
                }
            }
        });
    }

    public void refreshBadgesDelayed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != buttonSpace) {
                    buttonSpace.refreshTips();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Menu visibility is used as the page's shown signal. Showing the page makes the root view
     * visible and reloads data even without onResume; hiding the page sets the root view to GONE.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (getView() != null) {
            if (visible) {
                getView().setVisibility(View.VISIBLE);
                refreshData();
            } else {
                getView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScroll(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Example: y = 300 gives (300 - 120) × 0.5 = 90; y = 50 gives -35, which is clamped to 0;
        // y = 700 gives 290, which is clamped to 255.
        int alpha = (int) ((y - SCROLL_START) * ALPHA_SCALE);
        if (alpha >= 255 || alpha <= 0) {
            alpha = (alpha >= 255) ? 255 : 0;
        }
        // An int argument selects OptionTopbar's own setAlpha(int) overload, not
        // View.setAlpha(float).
        topbar.setAlpha(alpha);
    }
}
