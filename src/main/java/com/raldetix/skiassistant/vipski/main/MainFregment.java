/*
 * Builds the home page fragment. It fills the banner, the button grids and the content grid from
 * "sections" of home data, first from the local cache and then from a network request whose result
 * is saved back to the cache. A pull-to-refresh scroll view drives a loading indicator: its alpha
 * follows the pull distance, a release starts a new request, and the request's finish callback
 * resets the indicator and the refresh state. Scrolling fades in the top bar once the scroll
 * offset passes a threshold.
 */
package com.raldetix.skiassistant.vipski.main;

import android.view.MotionEvent;
import android.view.View;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.fragment.BaseFragment;
import com.raldetix.skiassistant.dao.CommonDao;
import com.raldetix.skiassistant.entity.Topic;
import com.raldetix.skiassistant.vipski.main.view.CustomGridButtonLayout;
import com.raldetix.skiassistant.vipski.main.view.MainContentGrid;
import com.raldetix.skiassistant.vipski.main.view.MainPageCustomBtnLayout;
import com.raldetix.skiassistant.vipski.main.view.MainTopbar;
import com.raldetix.skiassistant.vipski.main.view.PullScrollView;
import com.raldetix.skiassistant.vipski.util.AppCache;
import com.raldetix.skiassistant.widget.LoopImgs;
import com.alvoria.view.CustomLoading;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainFregment extends BaseFragment implements View.OnTouchListener, PullScrollView.PullListener {

    /**
     * Scroll offset in pixels at which the top bar starts to fade in.
     */
    private static final int SCROLL_THRESHOLD = 150;//加载&滚动临界值
    /**
     * Used both as the pull fraction above which the loader appears and as the alpha gained per
     * pixel of scroll.
     */
    private static final float ALPHA_RATIO = 0.5f;//屏幕滚动加载时透明度变化比率

    private PullScrollView scrollView;
    private CustomGridButtonLayout gridButtons;
    private MainPageCustomBtnLayout customButtonLayout;
    private MainContentGrid contentGrid;
    private MainTopbar topbar;
    private LoopImgs adPager;
    private CustomLoading loading;

    @Override
    protected int getLayout() {
        return R.layout.fragment_mainpage;
    }

    @Override
    protected void init(View root) {
        topbar = (MainTopbar) root.findViewById(R.id.main_topbar);
        // The top bar starts fully transparent; onScroll raises its alpha as the page scrolls.
        topbar.setAlpha(0);
        scrollView = (PullScrollView) root.findViewById(R.id.scroll);
        scrollView.setChangeListener(this);
        scrollView.setOnTouchListener(this);
        gridButtons = (CustomGridButtonLayout) root.findViewById(R.id.grid_custom_btn_layout);
        adPager = (LoopImgs) root.findViewById(R.id.ad_pager);
        customButtonLayout = (MainPageCustomBtnLayout) root.findViewById(R.id.line_custom_btn_layout);
        contentGrid = (MainContentGrid) root.findViewById(R.id.main_content_grid);
        loading = (CustomLoading) root.findViewById(R.id.refresh_tag);
        // The loader stays hidden until a pull or a refresh makes it visible.
        loading.setAlpha(0);

        //①首先加载&绑定Home页面配置数据:本地缓存
        initLocation();
        //②其次异步加载&绑定Home页面配置数据:远程数据
        loadHomeData();
    }

    /**
     * Called before loadHomeData so cached content is shown while the network request is pending.
     */
    private void initLocation() {
        //本地缓存
        bindSections(AppCache.getHomeSections());
    }

    private void loadHomeData() {
        //显示loading
        loading.setLoadingState();
        CommonDao.getInstance().getIndex(context, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                //接口请求->array[section]
                JsonData json = new JsonData(response);
                List<Topic> sections = json.getDataList(Topic.class);
                // When parsing yields no list, the views and the cache are left unchanged, so the
                // cached content stays on screen.
                if (sections != null) {
                    //加载&绑定网络获取数据
                    bindSections(sections);
                    //写入至Cache
                    AppCache.saveHomeSections(json.getResult().optString("data"));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                //关闭loading
                loading.setAlpha(0);
                loading.setNormalState();
                scrollView.setRefreshing(false);
                scrollView.animateToRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs once for the cache and again after each successful load. Every section is matched by
     * its code; a code that matches none of the four branches is skipped.
     */
    private void bindSections(List<Topic> sections) {
        for (Topic section : sections) {
            String c = section.getCode();

            if (c.equals("index_recommend")) {
                //加载&绑定主内容区按钮
                contentGrid.setData(section);
            } else if (c.equals("index_action2")) {
                //加载&绑定网格扩展按钮
                gridButtons.setData(section.getItems());
            } else if (c.equals("index_link")) {
                //加载&绑定自定义扩展按钮
                customButtonLayout.removeButtons();
                customButtonLayout.setBtnData(section.getItems());
                customButtonLayout.addButtons();
            } else if (c.equals("index_banner")) {
                //加载&广告栏
                adPager.setData(section.getItems());
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void onPullStart() {

    }

    /**
     * The loader's alpha rises from 0 at half the refresh height to 255 at full. For example, with
     * refreshHeight 200 and headerHeight 150, halfHeight is 100 and the ratio 0.75 passes 0.5, so
     * v = (100 - 50) / 100 = 0.5 and alpha = 127. At headerHeight 100 the ratio is exactly 0.5,
     * which does not pass, so the loader is hidden.
     */
    @Override
    public void onPulling(float headerHeight, float refreshHeight) {
        float halfHeight = refreshHeight / 2;
        float pullHeight = headerHeight / refreshHeight;
        if (pullHeight > ALPHA_RATIO) {
            int alpha;
            float v = (halfHeight - (refreshHeight - headerHeight)) / halfHeight;
            alpha = (int) (255 * v);
            loading.setAlpha(alpha);
        } else {
            loading.setAlpha(0);
            loading.setNormalState();
        }
    }

    @Override
    public void onPullBack(float headerHeight, float refreshHeight) {
        float halfHeight = refreshHeight / 2;
        float pullHeight = headerHeight / refreshHeight;
        // While pulling back, the loader stays visible only above 0.6 of the refresh height. With
        // refreshHeight 200, headerHeight 120 gives v = 0.2 and alpha 51; anything lower hides it
        // and resets its state.
        if (pullHeight > 0.6) {
            int alpha;
            float v = (halfHeight - (refreshHeight - headerHeight)) / halfHeight;
            alpha = (int) (255 * v);
            loading.setAlpha(alpha);
        } else {
            loading.setAlpha(0);
            loading.setNormalState();
        }
    }

    /**
     * Shows the loader at full opacity in its ready state and marks the scroll view as refreshing;
     * onFinish in loadHomeData undoes both.
     */
    @Override
    public void onPullCancel() {
        loading.setAlpha(255);
        scrollView.setRefreshing(true);
        loading.setReadyState();
    }

    public void onLoadMore() {

    }

    @Override
    public void onRelease(PullScrollView refreshView) {
        //释放后重新加载
        loadHomeData();
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // The alpha is (t - 150) * 0.5, clamped to 0..255. For example, t = 400 gives 125, t = 660
        // gives 255, t = 800 gives 325 and is clamped to 255, and t = 100 gives -25 and is clamped
        // to 0.
        int alpha = (int) ((t - SCROLL_THRESHOLD) * ALPHA_RATIO);
        if (alpha >= 0xFF || alpha <= 0) {
            // Only out-of-range values are replaced; values strictly between 0 and 255 pass
            // through unchanged.
            alpha = alpha >= 0xFF ? 0xFF : 0x00;
        }

        topbar.setAlpha(alpha);
    }

    public void onPageSelected(int position) {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before the view is created, so visibility is only changed once the root
        // exists; the root is hidden while the fragment's menu is not visible.
        if (null != getView()) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }
}
