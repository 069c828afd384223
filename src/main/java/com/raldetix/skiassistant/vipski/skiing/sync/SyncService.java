/*
 * Runs ski-trace synchronisation with the server on the IntentService worker thread, one queued
 * intent at a time. Static helpers build intents carrying an action and, for add and delete, a
 * Skitrace or a datasign string, and onHandleIntent switches on that action. A list sync first
 * uploads every unsynced local trace of LocalData.reguserid. It then fetches the server's list,
 * asks the local record source about each datasign, downloads the traces named by the answers,
 * saves them and sends a local ACTION_UPDATE broadcast for each. Uploads mark a trace as synced
 * with the server timestamp, while a delete only calls the server.
 */
package com.raldetix.skiassistant.vipski.skiing.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.vipski.rxjava.service.BaseResult;
import com.raldetix.skiassistant.vipski.rxjava.service.HttpResultCheck;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.skiing.dao.SkiingAPI;
import com.raldetix.skiassistant.vipski.util.GsonHolder;
import com.pelvalio.running.db.RecordDataSourceImpl;
import com.pelvalio.running.entity.Skitrace;

import java.io.Serializable;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * IntentService calls onCreate before the first onHandleIntent, so the fields set there are ready
 * whenever an intent is handled.
 */
public class SyncService extends IntentService {

    /**
     * The action strings only have to differ from each other; only ACTION_UPDATE is public,
     * because receivers of the broadcast register for it.
     */
    private static final String ACTION_GET_LIST
            = "com.raldetix.skiassistant.vipski.skiing.sync.SkiSyncService.action.GET_LIST";

    public static final String ACTION_UPDATE
            = "com.raldetix.skiassistant.vipski.skiing.sync.SkiSyncService.action.UPDATE";

    private static final String ACTION_ADD
            = "com.raldetix.skiassistant.vipski.skiing.sync.SkiSyncService.action.ADD";

    private static final String ACTION_DELETE
            = "com.raldetix.skiassistant.vipski.skiing.sync.SkiSyncService.action.DELETE";

    private static final String EXTRA_SKITRACE
            = "com.raldetix.skiassistant.vipski.skiing.sync.SkiSyncService.extra.SKITRACE";

    private static final String EXTRA_DATASIGN =
            "com.raldetix.skiassistant.vipski.skiing.sync.SkiSyncService.extra.DATASIGN";

    /**
     * One API instance is created per service instance and is shared by all three actions.
     */
    private final SkiingAPI skiingApi = VipSkiService.createSkiingAPI();

    /**
     * Null until onCreate, which needs a Context that exists only once the service is attached.
     */
    private RecordDataSourceImpl recordDataSource;

    /**
     * Starts this service to perform action GET_LIST. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void requestSync(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_GET_LIST);
        context.startService(intent);
    }

    /**
     * The trace travels as a Serializable extra and is read back with getSerializableExtra under
     * ACTION_ADD, so Skitrace must stay Serializable for this to work.
     */
    public static void addSkitrace(Context context, Skitrace skitrace) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_ADD);
        intent.putExtra(EXTRA_SKITRACE, skitrace);
        context.startService(intent);
    }

    /**
     * A null or empty datasign is dropped by the handler, so no request goes out for it.
     */
    public static void deleteSkitrace(Context context, String datasign) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_DELETE);
        intent.putExtra(EXTRA_DATASIGN, datasign);
        context.startService(intent);
    }

    /**
     * LocalBroadcastManager delivers ACTION_UPDATE only to receivers inside this app's process.
     */
    private LocalBroadcastManager broadcastManager;

    public SyncService() {
        // The name passed to the superclass names the worker thread.
        super("SkiSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recordDataSource = RecordDataSourceImpl.getInstance(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent can arrive when the system restarts the service, so it is skipped here.
        if (intent != null && !intent.getAction().isEmpty()) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_GET_LIST:
                    // The user id is turned into a string by concatenation, and the list of
                    // unsynced traces is flattened into single traces so that each one becomes its
                    // own upload.
                    Observable<Skitrace> localTraces = recordDataSource.getUnSync(LocalData.reguserid + "")
                            .flatMap(new Func1<List<Skitrace>, Observable<? extends Skitrace>>() {
                                @Override
                                public Observable<Skitrace> call(List<Skitrace> skitraces) {
                                    return Observable.from(skitraces);
                                }
                            });

                    // Each unsynced local trace is uploaded separately. After a successful upload
                    // the server timestamp is stored on the trace and it is saved as synced
                    // (DataState 1), which getUnSync leaves out. A deleted trace (-1) is not saved,
                    // so it stays hidden and is sent again. Errors are not reacted to.
                    localTraces.flatMap(new Func1<Skitrace, Observable<BaseResult<UpdateTime>>>() {
                        @Override
                        public Observable<BaseResult<UpdateTime>> call(final Skitrace skitrace) {
                            // The whole trace is sent as JSON produced by the shared Gson
                            // instance.
                            return skiingApi.addTrace(GsonHolder.getGson().toJson(skitrace))
                                    .doOnNext(new Action1<BaseResult<UpdateTime>>() {
                                        @Override
                                        public void call(BaseResult<UpdateTime> updateTimeBaseResult) {
                                            long updateTime = updateTimeBaseResult.getResult().getTimestamp();
                                            if (skitrace.getDatastate() != -1) {
                                                skitrace.setUpdatetime(updateTime);
                                                skitrace.setDatastate(1);
                                                recordDataSource.saveSkitrace(skitrace);
                                            }
                                        }
                                    });
                        }
                    }).subscribe(new Action1<BaseResult<UpdateTime>>() {
                        @Override
                        public void call(BaseResult<UpdateTime> updateTimeBaseResult) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });

                    // Unlike the upload chain, this one is subscribed on Schedulers.io(), so the
                    // request, the local lookups, the saves and the broadcasts run on an RxJava io
                    // thread instead of the service worker thread.
                    skiingApi.getTraceList()
                            .subscribeOn(Schedulers.io())
                            .map(new HttpResultCheck<List<SkiingAPI.ListItem>>())
                            .flatMap(new Func1<List<SkiingAPI.ListItem>, Observable<? extends SkiingAPI.ListItem>>() {
                                @Override
                                public Observable<? extends SkiingAPI.ListItem> call(List<SkiingAPI.ListItem> listItems) {
                                    return Observable.from(listItems);
                                }
                            })
                            .flatMap(new Func1<SkiingAPI.ListItem, Observable<String>>() {
                                @Override
                                public Observable<String> call(SkiingAPI.ListItem listItem) {
                                    // The string emitted for each datasign is what decides whether
                                    // and which trace is fetched next.
                                    return recordDataSource.existByDataSign(listItem.getDatasign());
                                }
                            })
                            .filter(new Func1<String, Boolean>() {
                                @Override
                                public Boolean call(String s) {
                                    // Null or empty answers are dropped. For example, if three
                                    // items come back and only one lookup yields a non-empty
                                    // string, only one getTrace request is made.
                                    return !TextUtils.isEmpty(s);
                                }
                            })
                            .flatMap(new Func1<String, Observable<BaseResult<Skitrace>>>() {
                                @Override
                                public Observable<BaseResult<Skitrace>> call(String s) {
                                    // The string from the lookup, not the list item, is the
                                    // argument to getTrace.
                                    return skiingApi.getTrace(s);
                                }
                            }).subscribe(new Action1<BaseResult<Skitrace>>() {
                        @Override
                        public void call(BaseResult<Skitrace> skitrace) {
                            // Each downloaded trace gives one save and one broadcast, so five
                            // fetched traces send five ACTION_UPDATE broadcasts.
                            recordDataSource.saveSkitrace(skitrace.getResult());
                            Intent intent = new Intent();
                            // The intent has only an action and no component, so it reaches every
                            // local receiver registered for ACTION_UPDATE.
                            intent.setAction(ACTION_UPDATE);
                            broadcastManager.sendBroadcast(intent);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
                    break;
                case ACTION_ADD:
                    LogUtil.e("数据添加成功");
                    // The trace is final so the callback below can set its fields and save it.
                    final Skitrace skitrace = (Skitrace) intent.getSerializableExtra(EXTRA_SKITRACE);
                    skiingApi.addTrace(GsonHolder.getGson().toJson(skitrace))
                            .subscribe(new Action1<BaseResult<UpdateTime>>() {
                                @Override
                                public void call(BaseResult<UpdateTime> updateTimeBaseResult) {
                                    // The server timestamp from the addTrace response goes onto
                                    // the trace before the local save as synced (DataState 1). If
                                    // the request fails, nothing is saved here.
                                    long updateTime = updateTimeBaseResult.getResult().getTimestamp();
                                    skitrace.setUpdatetime(updateTime);
                                    skitrace.setDatastate(1);
                                    recordDataSource.saveSkitrace(skitrace);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });
                    break;
                case ACTION_DELETE:
                    // A delete leaves local storage alone and only asks the server to remove the
                    // trace with this datasign.
                    String dataSign = intent.getStringExtra(EXTRA_DATASIGN);
                    if (!TextUtils.isEmpty(dataSign)) {
                        skiingApi.deleteTrace(dataSign)
                                .subscribe(new Action1<BaseResult<Object>>() {
                                    @Override
                                    public void call(BaseResult<Object> objectBaseResult) {

                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {

                                    }
                                });
                    }
                    break;
            }

        }
    }

    /**
     * Response payload of addTrace; the value in t becomes the trace's updatetime after an upload.
     */
    public static class UpdateTime implements Serializable {
        long t;

        public long getTimestamp() {
            return t;
        }

        public void setTimestamp(long timestamp) {
            this.t = timestamp;
        }
    }
}
