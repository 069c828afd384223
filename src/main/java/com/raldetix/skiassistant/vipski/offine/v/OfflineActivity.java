/*
 * Shows the user's offline downloads in a RecyclerView and serves as the view side of
 * OfflinePresenter. User actions such as the toolbar edit button, row taps, start or pause all,
 * select all and delete go straight to the presenter, and the presenter drives the screen through
 * the OfflineView methods here. The adapter is created first and given this activity as both its
 * callback and its click listener; showDownloads then fills it. Between onResume and onPause, a
 * local broadcast receiver passes download progress and downloading-count changes on to the
 * presenter.
 */
package com.raldetix.skiassistant.vipski.offine.v;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.view.MyProgressDialog;
import com.raldetix.skiassistant.vipski.offine.m.DownLoadInfo;
import com.raldetix.skiassistant.vipski.offine.presenter.OfflinePresenter;
import com.raldetix.skiassistant.vipski.offine.presenter.OfflinePresenterImpl;
import com.raldetix.skiassistant.vipski.storyuser.view.CommonTopView;
import com.raldetix.skiassistant.vipski.study.view.SelectAllAndDeleteView;
import com.raldetix.skiassistant.widget.ConfirmDialog;
import com.raldetix.skiassistant.vipski.widget.ItemClickListener;
import com.raldetix.skiassistant.vipski.widget.ListViewEmptyView;

import java.util.List;

/**
 * 离线下载界面
 */
public class OfflineActivity extends BaseActivity implements OfflineView, OfflineView.OfflineViewCallback, CommonTopView.OnRightClickListener
        , SelectAllAndDeleteView.SelectAllListener, ItemClickListener<DownLoadInfo> {

    /**
     * Created on the first showLoadingDialog call and reused after that.
     */
    MyProgressDialog mLoadingDialog;

    OfflinePresenter mPresenter;
    @BindView(R.id.download_list)
    RecyclerView mDownloadList;
    @BindView(R.id.toolbar)
    CommonTopView mToolbar;
    @BindView(R.id.tv_select_all)
    TextView mTvSelectAll;
    @BindView(R.id.tv_delect_selected)
    TextView mTvDelectSelected;
    @BindView(R.id.selectAll)
    SelectAllAndDeleteView mSelectAll;
    @BindView(R.id.empty_view)
    ListViewEmptyView mEmptyView;
    /**
     * Holds whatever list was last passed to showDownloads; the presenter reaches it only through
     * the view methods in this class.
     */
    private RecyclerViewAdapter mAdapter;
    /**
     * Replaced by a new instance on each onResume, and kept so that onPause can unregister it.
     */
    private DownloadReceiver mReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);

        // Must run right after setContentView and before any of the fields below are used; until
        // then the @BindView fields are still null.
        ButterKnife.bind(this);


        mAdapter = new RecyclerViewAdapter();
        mAdapter.setViewListener(this);
        mDownloadList.setLayoutManager(new LinearLayoutManager(this));
        mDownloadList.setAdapter(mAdapter);

        mToolbar.setTitleImage(R.drawable.ski);
        // Starts in normal mode, so the toolbar's right text reads edit and the select-all bar is
        // hidden before any data arrives.
        exitEditMode();

        // The presenter is built after the adapter and views exist, and loadDownloads comes last
        // so that results reach a fully wired screen.
        mPresenter = new OfflinePresenterImpl(this, context);

        mAdapter.setItemClickListener(this);
        mSelectAll.setOnSelectAllAndDelectListener(this);

        mPresenter.loadDownloads();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the receiver is registered here and unregistered in onPause, broadcasts sent
        // while the screen is not in front are not received.
        registerDownloadReceiver();
        mPresenter.resume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterDownloadReceiver();
        mPresenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
    }

    private void registerDownloadReceiver() {
        mReceiver = new DownloadReceiver();

        IntentFilter filter = new IntentFilter();
        // Both actions must match the strings that DownloadReceiver.onReceive checks.
        filter.addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
        filter.addAction("com.aspsine.multithreaddownload.demo:action_download_size_broad_cast");

        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    private void unregisterDownloadReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    // OfflineView implementation ==========================================================================

    @Override
    public void enterEditMode() {
        // The right text switches to cancel and keeps this activity as its listener, so the next
        // tap again reaches onRightClick.
        mToolbar.setRightText(getString(R.string.cancel), this);
        // bind the editMode views
        mSelectAll.bindViews();
        mAdapter.enterEditMode();
    }

    @Override
    public void exitEditMode() {
        mToolbar.setRightText(getString(R.string.edit), this);
        // hide the edit_view
        mSelectAll.hideEditLayout();
        mAdapter.exitEditMode();
    }

    /**
     * The size argument is not used; the empty state comes from the adapter's item count instead.
     */
    @Override
    public void onDownloadSizeChanged(int size) {
        // 下载总数变化
        refreshEmptyState();
    }

    /**
     * Unlike showDownloads, this uses the adapter's current count, for example after items are
     * removed from the list it already holds, and then rebinds every row.
     */
    @Override
    public void refreshEmptyState() {
        if (mAdapter.getItemCount() == 0) {
            mDownloadList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mDownloadList.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new MyProgressDialog(this);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing when no dialog has ever been created.
     */
    @Override
    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Chooses between the list and the empty view based on the new list, then hands that list to
     * the adapter and rebinds every row.
     */
    @Override
    public void showDownloads(List<DownLoadInfo> downLoadInfoList) {

        // 显示 empty 还是列表
        if (downLoadInfoList.isEmpty()) {
            mDownloadList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mDownloadList.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        mAdapter.setItems(downLoadInfoList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes one row in place instead of rebinding it. The holder is used without a null check,
     * so the row must currently have one, which is what isItemVisible tests. Finished items are
     * left unchanged here and show their finished state only on a full bind. Status 3 also
     * refreshes the size text and progress, and status 6 hides the state icon.
     */
    @Override
    public void updateItem(int position, DownLoadInfo downLoadInfo) {
        RecyclerViewAdapter.DowloadInfoHolder pictureHolder = getItemHolder(position);

        if (!downLoadInfo.isFinished()) {
            switch (downLoadInfo.getStatus()) {
                case 1:
                    pictureHolder.mStateIcon.showDownloading();
                    pictureHolder.mTvStatus.setText(R.string.click_pause);
                    break;
                case 3:
                    pictureHolder.mTvDownloadPerSize.setText(downLoadInfo.getDownloadPerSize());
                    pictureHolder.mProgressBar.setProgress(downLoadInfo.getProgress());
                    //update stateIcon
                    pictureHolder.mStateIcon.showDownloading();
                    pictureHolder.mTvStatus.setText(R.string.click_pause);
                    break;
                case 5:
                    // 只要显示暂停状态
                    pictureHolder.mStateIcon.showPaused();
                    pictureHolder.mTvStatus.setText(R.string.click_download);
                    break;
                case 6:
                    pictureHolder.mStateIcon.hideState();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * Called for the toolbar's right text whether it currently reads edit or cancel; the presenter
     * receives the same call in both cases.
     */
    @Override
    public void onRightClick() {
        // 编辑按钮
        mPresenter.onEditClick();
    }

    @Override
    public void startAllTasks() {
        mPresenter.startAll();
    }

    @Override
    public void pauseAllTasks() {
        mPresenter.pauseAll();
    }

    @Override
    public void onItemClick(View clickView, int position, DownLoadInfo item) {
        // 单项按钮

        mPresenter.onItemClick(position, item);

    }

    /**
     * Only the right button runs the listener, and it passes a null view; either button then
     * cancels the dialog.
     */
    @Override
    public void showNetworkWarningDialog(View.OnClickListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, "您正在使用运营商网络，继续离线可能会产生流量费用");
        confirmDialog.setButton("暂停", "继续");
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onButtonClick(int buttonId, ConfirmDialog dialog) {
                switch (buttonId) {
                    case R.id.confirm_right_tv:
                        if (listener != null) {
                            listener.onClick(null);
                        }
                        break;
                    default:
                        break;
                }
                dialog.cancel();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void selectAll() {

        mPresenter.selectAll();
    }

    @Override
    public void deselectAll() {
        mPresenter.deselectAll();
    }

    @Override
    public void deleteSelected() {
        mPresenter.deleteSelected();
    }

    /**
     * Both bounds are inclusive. The cast relies on the LinearLayoutManager set in onCreate. A row
     * has no holder from a data change until the next layout (which rebinds it anyway).
     */
    @Override
    public boolean isItemVisible(int dataPosition) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mDownloadList.getLayoutManager();

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        return (firstVisibleItemPosition <= dataPosition && dataPosition <= lastVisibleItemPosition)
                && getItemHolder(dataPosition) != null;
    }

    /**
     * A positive count clears the adapter's all-downloading flag, so row 0 shows pause-all; a
     * count of 0 sets the flag and row 0 shows start-all. For example, a count of 2 gives false.
     */
    @Override
    public void onSelectedCountChanged(int count) {
        mAdapter.setAllDownloading(count > 0 ? false : true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToolbarEdit() {
        mToolbar.showRightText();
    }

    @Override
    public void showToolbarNormal() {
        mToolbar.hideRightText();
    }

    @Override
    public void showNetworkError() {
        ToastUtil.show(context, "网络未连接，请检查网络");
    }


    @Override
    public void setAllSelected(boolean allSelected) {
        mSelectAll.setSelectAll(allSelected);
    }

    /**
     * Returns null when the position has no bound holder, for example a row outside the laid-out
     * range.
     */
    private RecyclerViewAdapter.DowloadInfoHolder getItemHolder(int dataPosition) {
        return ((RecyclerViewAdapter.DowloadInfoHolder) mDownloadList
                .findViewHolderForAdapterPosition(dataPosition));
    }

    /**
     * Declared as an inner class so it can reach mPresenter; a new instance is made on each
     * resume.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null) {
                if (action.equals("com.aspsine.multithreaddownload.demo:action_download_size_broad_cast")) {
                    // A missing extra arrives as -1 and is passed on unchanged.
                    int size = intent.getIntExtra("extra_downloading_size", -1);
                    mPresenter.onDownloadingSizeChanged(size);
                }
                if (action.equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast")) {
                    // Broadcasts that carry no serialized item are dropped.
                    DownLoadInfo item = (DownLoadInfo) intent.getSerializableExtra("extra_app_info");
                    if (item != null) {
                        mPresenter.onDownloadReceived(item);
                    }
                }
            }
        }
    }

}
