/*
 * Shows live skiing figures on screen. onCreate inflates the layout, looks up the text views and
 * builds a receiver. The receiver is registered with LocalBroadcastManager only between onResume
 * and onPause, and on each update broadcast it copies the static SHOW_* values of SkiingService
 * into those views. onCreate also subscribes once to OldDataSourceImpl.getAllPoint, and a Speak
 * instance lives from onCreate until onDestroy shuts it down.
 */
package com.pelvalio.running;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.pelvalio.running.old_db.OldDataSourceImpl;
import com.raldetix.skiassistant.vipski.skitrace.data.SkiTracePoint;
import com.pelvalio.running.service.SkiingService;
import com.pelvalio.running.util.L;
import com.pelvalio.running.util.TimeUtil;
import com.pelvalio.speak.Speak;

import java.util.List;

import rx.functions.Action1;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Created once in onCreate; onResume registers this same instance and onPause unregisters it,
     * so the views are only updated while the activity is resumed.
     */
    private SkiBroadcastReceiver mBroadCast;


    Button mBtnStart;
    Button mBtnResume;
    Button mBtnPause;
    Button mBtnStop;
    Button mBtnSpeak;
    Button mBtnMap;


    /**
     * Looked up in onCreate and rewritten by SkiBroadcastReceiver on each broadcast; they must be
     * assigned before onResume registers the receiver.
     */
    TextView mTvTime;
    TextView mTvMaxSpeed;
    TextView mTvDistance;
    TextView mTvSpeed;
    TextView mTvMaxAlitude;
    TextView mTvSkiCount;
    TextView mTvMaxDegree;

    private Speak mSpeak;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.running_activity_main);

        // Released in onDestroy through shutdown().
        mSpeak = new Speak(this);



        mBtnStart = (Button) findViewById(R.id.btn_start);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvMaxSpeed = (TextView) findViewById(R.id.tv_max_speed);
        mTvDistance = (TextView) findViewById(R.id.tv_distance);
        mTvSpeed = (TextView) findViewById(R.id.tv_speed);
        mTvMaxAlitude = (TextView) findViewById(R.id.tv_max_alitude);
        mTvSkiCount = (TextView) findViewById(R.id.tv_ski_count);
        mTvMaxDegree = (TextView) findViewById(R.id.tv_max_degree);


        // Must exist before onResume registers it, which holds because onCreate always runs first.
        mBroadCast = new SkiBroadcastReceiver();
        //测试老数据库
        OldDataSourceImpl.getInstance(this).getAllPoint()
                .subscribe(new Action1<List<SkiTracePoint>>() {
                    @Override
                    public void call(List<SkiTracePoint> skiTracePoints) {
                        // The emitted list may be null, so only a non-null list's size is passed
                        // to L.i.
                        if (skiTracePoints != null){
                            L.i("SIZE = "+ skiTracePoints.size());
                        }

                    }
                });

    }

    private void bindBtn(Button btn, int id) {
        btn = (Button) findViewById(id);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcasts stop reaching the views while the
        // activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadCast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // Only local broadcasts with exactly this action string reach the receiver.
        filter.addAction("com.pelvalio.running.service.runningservice.action.update");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadCast, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSpeak.shutdown();
    }


    //滑雪的后台service发送过来的广播
    class SkiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The intent and its extras are not read. Each value comes from a static field of
            // SkiingService, so the screen shows whatever those fields hold when the broadcast
            // arrives.
            mTvDistance.setText("移动距离 " + SkiingService.SHOW_DISTANCE);
            mTvMaxAlitude.setText("最大海拔 " + SkiingService.SHOW_MAXALITUDE);
            mTvMaxDegree.setText("最大坡角 " + SkiingService.SHOW_MAXDEGREE);
            mTvMaxSpeed.setText("最大速度 " + SkiingService.SHOW_MAXSPEED);
            mTvSkiCount.setText("滑降次数 " + SkiingService.SHOW_SkiCount);
            mTvSpeed.setText("速度 " + SkiingService.SHOW_SPEED);
            // SHOW_TIME goes through TimeUtil.millisecondToTime, while the other values are
            // concatenated as they are.
            mTvTime.setText("运行时间 " + TimeUtil.millisecondToTime(SkiingService.SHOW_TIME));

        }
    }
}
