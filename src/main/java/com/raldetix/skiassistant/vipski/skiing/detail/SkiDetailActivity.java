/*
 * Shows one recorded ski trace across three pages (map, data, chart) with tab labels and a sliding
 * underline, and builds a tall share image from them. The screen opens with a start time and loads
 * the current user's trace for that time from the local store. If the trace lacks chart or point
 * data, the screen closes; otherwise the three fragments are created from it. The top-bar share
 * button calls the map fragment's takeScreenshot. The one-argument onMapScreenShot stacks the map
 * bitmap with captures from the data and chart pages and passes the result to the inherited share
 * flow.
 */
package com.raldetix.skiassistant.vipski.skiing.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.adapter.DynamicViewPagerAdapter;
import com.raldetix.skiassistant.view.ScrollLineView;
import com.raldetix.skiassistant.vipski.share.ShareDialogActivity;
import com.raldetix.skiassistant.vipski.storyuser.view.CommonTopView;
import com.umeng.socialize.media.UMImage;
import com.pelvalio.running.db.RecordDataSourceImpl;
import com.pelvalio.running.entity.Skitrace;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SkiDetailActivity extends ShareDialogActivity implements AMap.OnMapScreenShotListener, CommonTopView.OnRightClickListener {

    public static void start(Context context, long startTime) {
        Intent intent = new Intent(context, SkiDetailActivity.class);
        intent.putExtra("start_time", startTime);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @BindView(R.id.menu_trace)
    TextView mMenuTrace;
    @BindView(R.id.menu_data)
    TextView mMenuData;
    @BindView(R.id.menu_charts)
    TextView mMenuCharts;
    @BindView(R.id.fragment_dynamic_line)
    ScrollLineView mFragmentDynamicLine;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.topbar)
    CommonTopView mTopbar;

    /**
     * Filled only once the trace has loaded; until then selectMenu has no labels to colour.
     */
    private TextView[] menuItems = new TextView[3];
    private int currentPosition = 0;

    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skiing_detail);
        ButterKnife.bind(this);

        // -1 stands for a missing extra, and the screen closes at once in that case.
        startTime = getIntent().getLongExtra("start_time", -1);
        if (startTime == -1) {
            finish();
            return;
        }

        // The share button is live before the trace loads; onRightClick ignores it while
        // mapFragment is still null.
        mTopbar.setRightImage(R.drawable.btn_share_blue, this);
        // The trace is looked up by the current user id and start time, both passed as strings.
        // On an error, or when no trace is found, the screen closes.
        RecordDataSourceImpl.getInstance(context).getSkitracesByIdAndStartTime("" + LocalData.reguserid, "" + startTime)
                .first().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    // Any failure of the lookup closes the screen.
                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Subscriber is raw, so each item arrives as Object and is cast to
                        // Skitrace.
                        onTraceLoaded((Skitrace) o);
                    }

                    public void onTraceLoaded(Skitrace skitrace) {
                        menuItems[0] = mMenuTrace;
                        menuItems[1] = mMenuData;
                        menuItems[2] = mMenuCharts;
                        for (int i = 0; i < menuItems.length; i++) {
                            // The tag holds the page index that menuClickListener reads back.
                            menuItems[i].setTag(i);
                            menuItems[i].setOnClickListener(menuClickListener);
                        }
                        // Three segments, one per page.
                        mFragmentDynamicLine.setSize(3);

                        // A trace without chart or point data cannot be shown
                        if (TextUtils.isEmpty(skitrace.getChartdata()) || TextUtils.isEmpty(skitrace.getPointdata())) {
                            finish();
                            return;
                        }
                        setupFragments(skitrace);
                        // The listener is added after the adapter, and the initial highlight is
                        // applied directly on the next line.
                        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                selectMenu(position);
                            }
                        });
                        selectMenu(currentPosition);
                        // A limit of 2 keeps both neighbours of any page, so all three page
                        // fragments stay created whichever page is shown.
                        mViewPager.setOffscreenPageLimit(2);
                    }
                });

    }

    /**
     * Null until a valid trace has loaded.
     */
    private SkiDetalDataFragment dataFragment;
    private SkiDetalMapFragment mapFragment;
    private SkiDetalChartFragment chartFragment;

    private void setupFragments(Skitrace skitrace) {
        dataFragment = SkiDetalDataFragment.newInstance(skitrace);
        mapFragment = SkiDetalMapFragment.newInstance(skitrace);
        chartFragment = SkiDetalChartFragment.newInstance(skitrace);

        ArrayList<Fragment> pages = new ArrayList<>();
        // Page order map, data, chart matches the label order trace, data, charts.
        pages.add(mapFragment);
        pages.add(dataFragment);
        pages.add(chartFragment);

        DynamicViewPagerAdapter pagerAdapter =
                new DynamicViewPagerAdapter(getSupportFragmentManager(), pages);
        mViewPager.setAdapter(pagerAdapter);
    }

    /**
     * Recolours the labels, stores the position and slides the underline over 300 ms.
     */
    private void selectMenu(int position) {
        for (int i = 0; i < menuItems.length; i++) {
            if (position == i) {
                menuItems[i].setTextColor(getResources().getColor(R.color.selecttextcolor));
            } else {
                menuItems[i].setTextColor(getResources().getColor(R.color.defaultexttcolor));
            }
        }
        currentPosition = position;
        mFragmentDynamicLine.setSelect(currentPosition, 300L);
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            mViewPager.setCurrentItem(position);
            // The highlight is also set here on click.
            selectMenu(position);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Snaps the underline without animation to the last selected page.
        mFragmentDynamicLine.setSelect(currentPosition, 0L);
    }

    @Override
    public void onRightClick() {
        // mapFragment is null until the trace has loaded, and it stays null if the screen closed
        // on bad data.
        if (mapFragment == null) {
            return;
        }
        mapFragment.takeScreenshot();
    }

    /**
     * The status variant is left empty; the share image is built only in the one-argument
     * callback.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {

    }

    // Stacks top logo, data title, map, data body, chart and bottom logo into one share image
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        Bitmap chartBitmap = chartFragment.captureTouchView();
        Bitmap titleBitmap = dataFragment.captureTitle();
        Bitmap dataBitmap = dataFragment.captureBody();

        // The canvas takes the data body's width; every piece is drawn at x = 0 without scaling,
        // so wider pieces are cut off and narrower ones leave white space.
        int width = dataBitmap.getWidth();

        Bitmap top_logo = BitmapFactory.decodeResource(
                getResources(), R.drawable.skidiary_share_top_logo);
        Bitmap bottom_logo = BitmapFactory.decodeResource(
                getResources(), R.drawable.skidiary_share_logo);

        if (top_logo.getWidth() >= width) {
        }

        int topImageOffset = 40;
        int watermarkOffset = 20;
        int topOffset = 0;
        int topLogoHeight = top_logo.getHeight();
        int titleDataHeight = titleBitmap.getHeight();
        int mapImageHeight = bitmap.getHeight();
        int bodyDataHeight = dataBitmap.getHeight();
        int chartImageHeight = chartBitmap.getHeight();
        int bottomLogoHeight = bottom_logo.getHeight();
        // Sum of all piece heights plus 40 above and 20 on each side of the bottom logo. For
        // example, logos 100 and 60, title 80, map 600, body 300 and chart 400 give
        // 40+100+80+600+300+400+60+40 = 1620.
        int totalHeight = topImageOffset + topLogoHeight + titleDataHeight + mapImageHeight
                + bodyDataHeight + chartImageHeight + bottomLogoHeight + watermarkOffset * 2;
        Bitmap shareBitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareBitmap);
        canvas.drawColor(Color.WHITE);
        // The top logo is drawn at y = 20 but content starts at 40 plus its height, so a 20 px gap
        // follows it; with a 100 px logo the title starts at 140.
        topOffset = topImageOffset + topLogoHeight;

        // Centres each logo; a logo wider than the canvas gets a negative left edge and is clipped
        // on both sides.
        int topLogoLeft = (width - top_logo.getWidth()) / 2;
        int watermarkLeft = (width - bottom_logo.getWidth()) / 2;

        canvas.drawBitmap(top_logo, topLogoLeft, watermarkOffset, null);
        canvas.drawBitmap(titleBitmap, 0, topOffset, null);
        topOffset += titleDataHeight;
        canvas.drawBitmap(bitmap, 0, topOffset, null);
        topOffset +=mapImageHeight;

        canvas.drawBitmap(dataBitmap, 0, topOffset, null);
        topOffset += dataBitmap.getHeight();

        canvas.drawBitmap(chartBitmap, 0, topOffset, null);
        topOffset +=chartImageHeight;

        // With the example heights, topOffset reaches 1520 after the chart, the bottom logo spans
        // 1540 to 1600, and 20 px of white remain to 1620.
        canvas.drawBitmap(bottom_logo,watermarkLeft,topOffset+ watermarkOffset,null);

        UMImage image = new UMImage(context,shareBitmap);
        // Item type 6 with the start time as id. No url is passed, so choosing a channel fetches
        // the link from the server for this trace. LocalData.userDetail must be set for the title.
        share(6, startTime, LocalData.userDetail.getUsername() + "的本次滑雪", "", image);
    }
}
