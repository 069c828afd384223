/*
 * A test screen whose buttons start offline video downloads and open the offline list. On creation
 * it binds the buttons, then requests one study detail through the study API on the schedulers
 * from RxSchedulers and appends the result to downLoadInfos. Taps build DownLoadInfo records with
 * createDownLoadInfo and hand each to OffineVideoService.startDownload along with its download
 * URL. The fourth button opens OfflineActivity instead.
 */
package com.raldetix.skiassistant.vipski.test;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.vipski.offine.m.DownLoadInfo;
import com.raldetix.skiassistant.vipski.offine.service.OffineVideoService;
import com.raldetix.skiassistant.vipski.offine.v.OfflineActivity;
import com.raldetix.skiassistant.vipski.rxjava.subscriber.ResultCallback;
import com.raldetix.skiassistant.vipski.rxjava.subscriber.SubscriberWrapper;
import com.raldetix.skiassistant.vipski.rxjava.transformer.RxSchedulers;
import com.raldetix.skiassistant.vipski.rxjava.service.BaseResult;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.study.entity.StudyDetail;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {
    /**
     * Filled only by the study detail callback; createDownLoadInfoList builds its own list and
     * does not add to this one.
     */
    private ArrayList<DownLoadInfo> downLoadInfos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Binding must follow setContentView, since the binder looks the buttons up in the
        // inflated layout.
        ButterKnife.bind(this);

        // The list is created before the request is subscribed, so the callback always has a list
        // to add to.
        downLoadInfos = new ArrayList<>();
        // Requests the study detail for a fixed id; the callback given to SubscriberWrapper only
        // handles a result, adding it to downLoadInfos.
        VipSkiService.createStudyAPI()
                .getStudyDetail(56)
                .compose(RxSchedulers.<BaseResult<StudyDetail>>applySchedulers())
                .subscribe(new SubscriberWrapper<>(new ResultCallback<BaseResult<StudyDetail>>() {
                    @Override
                    public void onResult(BaseResult<StudyDetail> result) {
                        downLoadInfos.add(result.getResult());
                    }
                },context));
    }

    @OnClick({ R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4 })
    public void onClick(View view) {
        // Each case builds its records and calls startDownload right away; every tap on btn1 or
        // btn2 passes an identical record with the same id again.
        switch (view.getId()) {
            case R.id.btn1:
                DownLoadInfo info1 = createDownLoadInfo(1,"sample1","http://res-test.media.example/cms/video/2ced3cfa-cb34-4d51-a463-dd68cbc2711a.mp4",
                        "http://img.wdjimg.com/mms/icon/v1/d/f1/1c8ebc9ca51390cf67d1c3c3d3298f1d_512_512.png", "");
                OffineVideoService.startDownload(this,info1.getDownloadurl(),info1);
                break;
            case R.id.btn2:
                DownLoadInfo info2 = createDownLoadInfo(2,"sample2","http://res.media.example/cms/video/ac60e329-4849-4cce-ac8c-836b4e1caa08.mp4",
                        "http://img.wdjimg.com/mms/icon/v1/d/f1/1c8ebc9ca51390cf67d1c3c3d3298f1d_512_512.png", "");
                OffineVideoService.startDownload(this,info2.getDownloadurl(),info2);

                break;
            case R.id.btn3:
                // Calls startDownload once per record, in list order: ids 1, 2 and 3.
                List<DownLoadInfo> downloadInfos = createDownLoadInfoList();
                for(DownLoadInfo downloadInfo : downloadInfos){
                    OffineVideoService.startDownload(this,downloadInfo.getDownloadurl(),downloadInfo);
                }
                break;
            case R.id.btn4:
                openActivity(OfflineActivity.class);
                break;
            default:
                break;
        }
    }


    /**
     * Every record starts with status 1, not finished, and the given path; all callers here pass
     * an empty path.
     */
    public DownLoadInfo createDownLoadInfo(int id,String title,String url,String thumbnail,String path){
        DownLoadInfo info = new DownLoadInfo();
        info.setTitle(title);
        info.setDownloadurl(url);
        info.setThumbnail(thumbnail);
        info.setStatus(1);
        info.setIsFinished(false);
        info.setPath(path);
        info.setId(id);

        return info;
    }



    public List<DownLoadInfo> createDownLoadInfoList(){
        // This local list shadows the field of the same name, so the three records reach only the
        // caller.
        List<DownLoadInfo> downLoadInfos = new ArrayList<>(0);

        DownLoadInfo info1 = createDownLoadInfo(1,"滑雪大冒险哈哈哈哈哈啊哈哈哈哈回复大幅度发电话费的回复的回复和代发货的1",
                "http://s1.music.126.net/download/android/CloudMusic_2.8.1_official_4.apk",
                "http://img.wdjimg.com/mms/icon/v1/d/f1/1c8ebc9ca51390cf67d1c3c3d3298f1d_512_512.png", "");
        DownLoadInfo info2 = createDownLoadInfo(2,"滑雪大冒险哈哈哈哈哈啊哈哈哈哈回复大幅度发电话费的回复的回复和代发货的2",
                "http://res.media.example/cms/video/ac60e329-4849-4cce-ac8c-836b4e1caa08.mp4",
                "http://img.wdjimg.com/mms/icon/v1/3/2d/dc14dd1e40b8e561eae91584432262d3_512_512.png", "");
        DownLoadInfo info3 = createDownLoadInfo(3,"滑雪大冒险哈哈哈哈哈啊哈哈哈哈回复大幅度发电话费的回复的回复和代发货的3",
                "http://dl.m.cc.youku.com/android/phone/Youku_Phone_youkuweb.apk",
                "http://img.wdjimg.com/mms/icon/v1/8/10/1b26d9f0a258255b0431c03a21c0d108_512_512.png", "");
        downLoadInfos.add(info1);
        downLoadInfos.add(info2);
        downLoadInfos.add(info3);

        return downLoadInfos;
    }


}
