/*
 * Lists the user's ski trace history as an expandable list grouped by month, with a totals header
 * above it. loadData runs two independent repository queries over the same time range: the totals
 * go into the header, and the month records go into the adapter, after which every group is
 * expanded. Data is reloaded on each onResumeFragments, after a swipe-menu delete, and whenever
 * the sync UPDATE broadcast arrives between onResume and onPause. Tapping a child row opens
 * SkiDetailActivity for that trace's start time, and swiping a row offers a delete item.
 */
package com.raldetix.skiassistant.vipski.skiing.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.util.ScreenUtil;
import com.raldetix.skiassistant.view.MyProgressDialog;
import com.raldetix.skiassistant.vipski.skiing.detail.SkiDetailActivity;
import com.raldetix.skiassistant.vipski.skiing.sync.SyncService;
import com.raldetix.skiassistant.vipski.skitrace.view.SkiTraceHistoryHeader;
import com.raldetix.skiassistant.vipski.widget.ListViewEmptyView;
import com.pelvalio.swipe_menu_lib.expandablelistview.SwipeMenuExpandableCreator;
import com.pelvalio.swipe_menu_lib.expandablelistview.SwipeMenuExpandableListView;
import com.pelvalio.running.db.IRecordDataSource;
import com.pelvalio.running.entity.Skitrace;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenu;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenuItem;

import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

public class SkiHistoryActivity extends BaseActivity {

    TopBarNotification          topBar;
    private SwipeMenuExpandableListView listView;
    private ListViewEmptyView           emptyView;
    private SkiHistoryAdapter           adapter;
    private MyProgressDialog               loadingDialog;
    /**
     * This is the same list handed to the adapter in applyRecords, and child clicks index into it
     * directly, so it must stay in step with the adapter's data.
     */
    private List<IRecordDataSource.MonthRecord> monthRecords;
    private SkiTraceHistoryHeader               header;

    SkiHistoryRepository         repository;
    private BroadcastReceiver syncReceiver;

    /**
     * Group rows and child rows both get the same single delete item.
     */
    private SwipeMenuExpandableCreator menuCreator = new SwipeMenuExpandableCreator() {
        @Override public void createGroup(SwipeMenu menu) {
            addDeleteMenuItem(menu);
        }

        @Override public void createChild(SwipeMenu menu) {
            addDeleteMenuItem(menu);
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is not refreshed from this call; refreshes come from onResumeFragments and from
        // the UPDATE broadcast handled by SyncUpdateReceiver.
        SyncService.requestSync(context);
        setContentView(R.layout.activity_skiing_history_list_layout);
        repository = new SkiHistoryRepository(getApplicationContext());
        // Created once and then registered and unregistered around each resume and pause.
        syncReceiver = new SyncUpdateReceiver();

        initViews();
        initListeners();
        loadingDialog = new MyProgressDialog(this);
    }

    @Override protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every resume, so the list and header are fetched again each time the screen
        // returns to the foreground.
        loadData();
    }

    private void loadData() {
        // Both queries use the same range, with index 0 as the start and index 1 as the end,
        // passed as strings together with the user id.
        long[] timeRange = SkiHistoryRepository.getTimeRange();
        repository.fetchTotalRecord(LocalData.reguserid + "",
                timeRange[0] + "",
                timeRange[1] + "")
                .subscribe(new Action1<IRecordDataSource.TotalRecord>() {
                    @Override public void call(IRecordDataSource.TotalRecord totalRecord) {
                        applyTotal(totalRecord);
                    }

                    private void applyTotal(IRecordDataSource.TotalRecord totalRecord) {
                        header.setData(totalRecord.getTotal_snowPackCount(),
                                totalRecord.getTotal_distance(),
                                totalRecord.getTotal_skicount(),
                                totalRecord.getTotal_time(),
                                totalRecord.getMaxSpeed());
                    }

                }, new Action1<Throwable>() {
                    // On failure, the error is logged and a short toast is shown, and the header
                    // keeps whatever it showed before.
                    @Override public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable th) {
                        LogUtil.d(th.toString());
                        Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
        // Fetched separately from the totals, so either query can fail without affecting the
        // other, and each shows its own toast.
        repository.fetchMonthRecords(LocalData.reguserid + "",
                timeRange[0] + "",
                timeRange[1] + "")
                .subscribe(new Subscriber<List<IRecordDataSource.MonthRecord>>() {
                    @Override public void onCompleted() {
                        LogUtil.d("onCompleted");
                    }

                    @Override public void onError(Throwable e) {
                        LogUtil.d(e.toString());
                        Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onNext(List<IRecordDataSource.MonthRecord> monthRecords) {
                        applyRecords(monthRecords);
                    }

                    // Stores the list for child clicks, hands it to the adapter, then expands
                    // every group so all traces show without tapping a month.
                    private void applyRecords(List<IRecordDataSource.MonthRecord> monthRecords) {
                        SkiHistoryActivity.this.monthRecords = monthRecords;
                        adapter.setRecords(monthRecords);
                        // The loop reads getGroupCount after setRecords, so it expands the groups
                        // of the new data.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listView.expandGroup(i);
                        }
                    }
                });
    }

    @Override protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.raldetix.skiassistant.vipski.skiing.sync.SkiSyncService.action.UPDATE");
        // The receiver is registered only while the activity is resumed, so broadcasts sent during
        // a pause are missed; the reload in onResumeFragments covers that gap.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, filter);
    }

    @Override protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
    }

    private void showLoading() {
        loadingDialog.show();
    }

    private void hideLoading() {
        loadingDialog.dismiss();
    }

    private void initViews() {
        topBar = (TopBarNotification) findViewById(R.id.view_no_sync_tip);
        listView = (SwipeMenuExpandableListView) findViewById(R.id.listview);
        listView.setmMenuStickTo(1);
        listView.setMenuCreator(menuCreator);
        adapter = new SkiHistoryAdapter(this);
        initHeader();
        listView.setAdapter(adapter);
        listView.addHeaderView(header);
        emptyView = (ListViewEmptyView) findViewById(R.id.nomore);

    }

    private void initHeader() {
        header = new SkiTraceHistoryHeader(this);
    }

    private void initListeners() {
        listView.setOnMenuItemClickListener(
                new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {
                    @Override public boolean onMenuItemClick(int group, int child, SwipeMenu menu,
                                                             int index) {
                        // Looks up the row through the adapter, deletes the local record by user
                        // id and start time, then passes the trace's datasign to
                        // SyncService.deleteSkitrace.
                        Skitrace skitrace = (Skitrace) adapter.getChild(group, child);
                        repository.deleteRecord(skitrace.getReguserid() + "",
                                skitrace.getStarttime() + "");
                        SyncService.deleteSkitrace(context, skitrace.getDatasign());
                        // Reloads both the header totals and the month list so they reflect the
                        // deletion.
                        loadData();
                        Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                                  long id) {
                // Returning true consumes the group click, so ExpandableListView does not collapse
                // the groups that applyRecords expanded.
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                                  int childPosition, long id) {

                // Reads from monthRecords rather than the adapter, relying on both holding the
                // same list from applyRecords.
                Skitrace skitrace =
                        monthRecords.get(groupPosition).getRecordList().get(childPosition);
                SkiDetailActivity.start(context, skitrace.getStarttime());
                return false;
            }
        });

    }

    private void addDeleteMenuItem(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(SkiHistoryActivity.this);
        deleteItem.setBackground(new ColorDrawable(Color.RED));
        // A width of 95 dp is converted to pixels for the current screen density.
        deleteItem.setWidth(ScreenUtil.dip2px(SkiHistoryActivity.this, 95));
        deleteItem.setTitle(R.string.delete);
        deleteItem.setTitleSize(ScreenUtil.dip2px(SkiHistoryActivity.this, 6));
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }



    /**
     * An inner class, so onReceive can call the enclosing activity's loadData directly.
     */
    class SyncUpdateReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            // The action string matches the one in the filter registered in onResume; any other
            // action is ignored.
            switch (intent.getAction()) {
                case "com.raldetix.skiassistant.vipski.skiing.sync.SkiSyncService.action.UPDATE":
                    loadData();
                    break;

            }
        }
    }
}
