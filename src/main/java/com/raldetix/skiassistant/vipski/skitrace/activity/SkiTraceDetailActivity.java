/*
 * Shows one stored ski run passed in the intent extra "data". onCreate fills the text views from
 * that Record, then loadTrack reads the run's points on a worker thread and returns to the UI
 * thread to place start and end markers and draw the polyline. The top-bar more button works only
 * for logged-in users and opens a sheet that either shares a screenshot with a summary or deletes
 * the record on the server and then locally. The edit button renames the location. Deleting and
 * renaming both set RESULT_OK so a caller that used startForResult can refresh. The activity
 * forwards its lifecycle calls to the MapView.
 */
package com.raldetix.skiassistant.vipski.skitrace.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.XuejiUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.share.ShareDialogActivity;
import com.raldetix.skiassistant.vipski.skitrace.api.SkiTraceApi;
import com.raldetix.skiassistant.vipski.skitrace.data.Record;
import com.raldetix.skiassistant.vipski.skitrace.data.SkiTracePoint;
import com.raldetix.skiassistant.vipski.skitrace.util.TraceDrawer;
import com.raldetix.skiassistant.vipski.skitrace.db.RecordStore;
import com.raldetix.skiassistant.vipski.skitrace.view.SkiTraceDataLayout;
import com.raldetix.skiassistant.vipski.storyuser.view.CommonTopView;
import com.raldetix.skiassistant.vipski.storyuser.widget.ActionSheet;
import com.raldetix.skiassistant.vipski.util.ShareImageUtil;
import com.raldetix.skiassistant.vipski.widget.EditDialog;
import com.raldetix.skiassistant.widget.ScrollLayout;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

//滑雪轨迹记录详情
public class SkiTraceDetailActivity extends ShareDialogActivity implements View.OnClickListener, CommonTopView.OnRightClickListener {


    private RelativeLayout mainLayout;
    private ImageView fullscreenButton;     //全屏按钮
    private MapView mapView;                //地图
    private AMap map;
    private ImageView editButton;          //编辑按钮
    private TextView skiTypeView;          //类型
    private SkiTraceDataLayout dataLayout;  //数据
    private TextView startTimeView;         //记录时间
    private TextView locationView;          //雪场位置
    private ScrollLayout slidingLayout;      //滑动容器
    private Record record;                  //数据
    private List<LatLng> trackPoints;
    private CommonTopView topBar;

    /**
     * Launches the page without expecting a result; the extra key "data" must match the one
     * onCreate reads back with getSerializableExtra.
     */
    public static void start2(Context context, Record data) {
        Intent intent = new Intent(context, SkiTraceDetailActivity.class);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }

    //启动
    public static void startForResult(Activity activity,Record data,int requestCode) {
        // The caller receives RESULT_OK in onActivityResult after a successful server delete or a
        // confirmed location edit, and no result otherwise.
        Intent intent = new Intent(activity, SkiTraceDetailActivity.class);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        record = (Record) getIntent().getSerializableExtra("data");
        // Without a record the page closes before any view is bound. Every other method except
        // onDestroy assumes record and the views are non-null.
        if (record == null) finish();
        else {
            setContentView(R.layout.activity_ski_trace_detail_layout);
            initViews(savedInstanceState);
            loadTrack();
        }
    }


    //初始化控件
    private void initViews(Bundle savedInstanceState) {

        topBar = (CommonTopView) findViewById(R.id.toolbar);
        startTimeView = (TextView) findViewById(R.id.detail_start_time);
        locationView = (TextView) findViewById(R.id.detail_location);
        mainLayout = (RelativeLayout) findViewById(R.id.detail_layout_main);

        mapView = (MapView) findViewById(R.id.bmapView);

        // The MapView must get onCreate with the saved state before getMap is used;
        // onSaveInstanceState below hands the state back to it.
        mapView.onCreate(savedInstanceState);
        //获取地图对象
        map = mapView.getMap();
        //加载卫星图
        map.setMapType(AMap.MAP_TYPE_SATELLITE);
        //缩放控件
        map.getUiSettings().setZoomControlsEnabled(false);
        slidingLayout = (ScrollLayout) findViewById(R.id.detail_uplayout);
        skiTypeView = (TextView) findViewById(R.id.detail_ski_type);
        dataLayout = (SkiTraceDataLayout) findViewById(R.id.detail_data_layout);
        fullscreenButton = (ImageView) findViewById(R.id.detail_iv_fullscreen);
        editButton = (ImageView) findViewById(R.id.detial_iv_edit);

        //初始化内容栏
        topBar.setTitleImage(R.drawable.ski);
        topBar.setRightImage(R.drawable.common_btn_more_blue,this);
        //点击全屏按钮
        fullscreenButton.setOnClickListener(this);
        //点击编辑按钮
        editButton.setOnClickListener(this);

        //显示类型
        skiTypeView.setText(record.getSkiTypeName());
        // The share text in onRightClick turns these same values into km with /1000 and into km/h
        // with *3.6.
        dataLayout.setDistance(record.getDistance());
        dataLayout.setTopSpeed(record.getMaxSpeed());
        dataLayout.setTime(record.getUsedTime());
        dataLayout.setSnowHillCount(record.getSkiCount());
        // The finish part shows only hour and minute, so the date shown always comes from the
        // start time.
        startTimeView.setText(
                TimeUtil.getFormatTime(record.getStartTime(),"yyyy年MM月dd日 HH:mm") +
                "-"+ TimeUtil.getFormatTime(record.getFinishTime(), "HH:mm")
        );
        // A null or empty location shows the fixed placeholder text instead.
        locationView.setText(
                TextUtils.isEmpty(record.getLocation()) ? "未知雪场" : record.getLocation()
        );

    }

    //移动镜头到起点，并添加起点、终点标记
    public void showTraceMarkers() {
        // Zoom 11 is applied first so the map still has a wide view when the run has no points;
        // with points, the camera is then moved to the first point and zoomed to 18.
        map.moveCamera(CameraUpdateFactory.zoomTo(11));

        if (trackPoints != null && trackPoints.size() != 0){
            map.moveCamera(CameraUpdateFactory.changeLatLng(trackPoints.get(0)));
            map.moveCamera(CameraUpdateFactory.zoomTo(18));

            //添加起点 终点覆盖物
            MarkerOptions point = new MarkerOptions();
            point.position(trackPoints.get(0));
            point.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.xueji_icon_first));
            map.addMarker(point);

            point = new MarkerOptions();
            // The end marker uses the last point, so a run with a single point gets both markers
            // at the same spot.
            point.position(trackPoints.get(trackPoints.size() - 1));
            point.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.xueji_icon_end));
            map.addMarker(point);
        }
    }

    private void loadTrack() {
        //获取当前的记录点，并绘制轨迹
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (record != null){
                    ArrayList<SkiTracePoint> skiPoints = Record.getPointsByRecordId(record.getId());
                    // Points are appended in the order the query returns them, so index 0 is the
                    // start and the last index is the end that showTraceMarkers uses.
                    if (trackPoints == null){
                        trackPoints = new ArrayList<>();
                    }
                    for (SkiTracePoint point : skiPoints) {
                        trackPoints.add(point.getLatLng());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTraceMarkers();
                            drawTrack(map,trackPoints);
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * 显示轨迹
     * @param map 地图
     * @param trackPoints 轨迹点
     */
    private void drawTrack(AMap map,List<LatLng> trackPoints){
        final int width = 20;  //轨迹宽度
        final int color = Color.parseColor("#04ade5"); //轨迹颜色

        // Draws the polyline with a width of 20 and the blue colour parsed above; markers are
        // added separately by showTraceMarkers.
        TraceDrawer.draw(map,trackPoints,width,color);
    }


    @Override
    public void onRightClick() {
        // A guest is sent to the login screen and sees no action sheet.
        if (!LoginChecker.isLoggedIn()) {
            LoginNavigator.toLogin(context);
            return;
        }
        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle(context.getString(R.string.cancel))
                .setOtherButtonTitles(
                        new ActionSheet.OtherBtnTitleStyle(context.getString(R.string.share)),
                        new ActionSheet.OtherBtnTitleStyle(context.getString(R.string.delete))
                )
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 is the first of the two other-button titles (share); any other
                        // index deletes.
                        if (index == 0) {
                            final String userName = LocalData.userDetail.getUsername();
                            // Example: a distance of 5200 and a max speed of 10 give "5.2km" and
                            // "36.0km/h"; the duration passed to formatTime is finish minus start.
                            String title = userName +"的本次滑雪"+new DecimalFormat("0.0").format(record.getDistance()/1000.0)
                                    +"km, 用时" + XuejiUtils.formatTime(record.getFinishTime() - record.getStartTime())
                                    +", 最高时速"+new DecimalFormat("0.0").format(record.getMaxSpeed()*3.6)+"km/h";
                            String lookInfo = "点击查看详细路线 @滑雪助手";

                            //获取截图
                            Bitmap screenShot = ShareImageUtil.captureScreen(SkiTraceDetailActivity.this);
                            if(screenShot !=null) {

                                UMImage image = new UMImage(context, screenShot);
                                // Passes the record's start time together with the title, text and
                                // screenshot image.
                                share(6,record.getStartTime(),title,lookInfo,image);
                            }

                        } else {
                            // 删除服务器上的记录
                            SkiTraceApi.getInstance().deleteRecord(
                                    context,
                                    Long.valueOf(record.getStartTime()),
                                    new ResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            // The local row is removed only once the server
                                            // reports success; the return keeps onfailure from
                                            // running after a success.
                                            if (JsonUtils.issuc(response)) {
                                                RecordStore.deleteRecord(record.getStartTime());
                                                ToastUtil.show(context,"删除成功");
                                                setResult(RESULT_OK);
                                                finish();
                                                return;
                                            }

                                            JsonUtils.onfailure(context, response);
                                        }
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                            // On transport failure the base handler runs first,
                                            // then the user sees a failure toast and the page
                                            // stays open.
                                            super.onFailure(statusCode, headers, throwable, errorResponse);
                                            ToastUtil.show(context,"删除失败");
                                        }
                                    }
                            );
                        }
                    }
                })
                .show();
    }

    //点击事件监听
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.detail_iv_fullscreen:  //点击全屏
                // After the toggle, isFullScreen picks the icon: full screen shows the narrow icon
                // and normal mode shows the fullscreen icon.
                slidingLayout.toggle();
                if (slidingLayout.isFullScreen) {
                    fullscreenButton.setImageResource(R.drawable.history_btn_narrow);
                }
                else {
                    fullscreenButton.setImageResource(R.drawable.history_btn_fullscreen);
                }
                break;
            case R.id.detial_iv_edit:  //编辑雪场名
                final EditDialog dialog = new EditDialog(context);
                dialog.setTitle("修改雪场");
                dialog.setButton("取消", "确定");
                dialog.setListener(new EditDialog.EditListener() {
                    @Override
                    public void onButtonClick(int id, EditDialog dialog, String editText) {
                        // Only the confirm button with non-empty text saves; every button
                        // dismisses the dialog.
                        if (id == R.id.confirm_right_tv && !TextUtils.isEmpty(editText)) {
                            record.setLocation(editText);
                            // Saves the new location to storage under the record's id, refreshes
                            // the label, and flags the change for the caller.
                            record.update(record.getId());
                            locationView.setText(
                                    TextUtils.isEmpty(record.getLocation()) ? "" : record.getLocation()
                            );
                            setResult(RESULT_OK);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    //与MapView 生命周期对应
    @Override
    protected void onPause() {
        super.onPause();
        // The MapView does not follow the activity lifecycle on its own, so pause, resume, destroy
        // and state saving are forwarded by hand.
        mapView.onPause();

    }
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because onDestroy also runs after onCreate finished early on a
        // missing record, before mapView was bound.
        if (mapView != null) mapView.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
