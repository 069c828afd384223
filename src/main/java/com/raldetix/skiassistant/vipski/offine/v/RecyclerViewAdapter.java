/*
 * Feeds the offline download list: each DownLoadInfo in mItems becomes one row showing its title,
 * thumbnail state, progress and size. Group headers appear where the list changes from unfinished
 * to finished items. When row 0 is unfinished, it also carries a start-all or pause-all control
 * whose clicks go to the OfflineViewCallback, while taps on a row travel through a throttled click
 * stream to the ItemClickListener. Edit mode and the all-downloading flag are adapter-wide state
 * that take effect only on the next rebind, so each change must be followed by a notify; the
 * edit-mode methods do this themselves.
 */
package com.raldetix.skiassistant.vipski.offine.v;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.offine.m.DownLoadInfo;
import com.raldetix.skiassistant.vipski.offine.view.DownLoadStateImage;
import com.raldetix.skiassistant.vipski.widget.ItemClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;

public class RecyclerViewAdapter extends RecyclerView.Adapter {

    // 0.00M
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
    /**
     * When true, every row shows its checkbox; bindItem reads this flag.
     */
    private boolean mEditMode = false;
    /**
     * Starts as an empty list, so getItemCount is 0 before setItems. After setItems it is the
     * caller's own list rather than a copy, so changes the caller makes show up after the next
     * notify.
     */
    private List<DownLoadInfo> mItems;
    private ItemClickListener mItemClickListener;
    // all downloading state
    private boolean mAllDownloading;
    private OfflineView.OfflineViewCallback mViewListener;

    public RecyclerViewAdapter() {
        mItems = new ArrayList<DownLoadInfo>();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((DowloadInfoHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    /**
     * viewType is ignored because every row uses the same layout, which is inflated without
     * attaching so the RecyclerView can add it itself.
     */
    public DowloadInfoHolder createHolder(ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_offline, parent, false);
        return new DowloadInfoHolder(root);
    }

    public void bindHolder(DowloadInfoHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Sets the shared control's icon, label and listener on every call, because a recycled row 0
     * may still hold the pause-all version.
     */
    public void showStartAllControl(DowloadInfoHolder holder) {
        holder.mIvControl.setImageResource(R.drawable.mine_video_btn_start);
        holder.mTvControl.setText(R.string.start_all);
        holder.mControl.setOnClickListener(v -> onStartAllClick(v));
    }

    private void onPauseAllClick(View v) {
        if (mViewListener != null) {
            mViewListener.pauseAllTasks();
        }
    }

    public void showPauseAllControl(DowloadInfoHolder holder) {
        holder.mIvControl.setImageResource(R.drawable.mine_video_btn_pause);
        holder.mTvControl.setText(R.string.pause_all);
        holder.mControl.setOnClickListener(v -> onPauseAllClick(v));
    }

    private void onStartAllClick(View v) {
        if (mViewListener != null) {
            mViewListener.startAllTasks();
        }
    }


    private void bindItem(final DowloadInfoHolder holder, final int position) {

        // A position past the end returns without touching the row, for example position 4 when
        // there are 4 items.
        if (position > mItems.size() - 1) return;
        final DownLoadInfo info = mItems.get(position);

        // 编辑状态显示checkbox
        if (mEditMode) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setVisibility(View.GONE);
        }

        // update status
        if (!info.isFinished()) {
            // For unfinished items, only statuses 1 and 3 get the pause hint; any other status
            // clears the text.
            if (info.getStatus() == 3 ||
                    info.getStatus() == 1) {
                holder.mTvStatus.setText(R.string.click_pause);
            } else {
                holder.mTvStatus.setText("");
            }
            holder.mTvDownloadPerSize.setText(info.getDownloadPerSize());
        } else {
            holder.mTvStatus.setText(info.getStatusText());
            // Finished rows show the file size in megabytes, computed from bytes: 5242880 /
            // 1048576 gives 5.0, which is formatted as 5.00M.
            holder.mTvDownloadPerSize.setText(DECIMAL_FORMAT.format(info.getFileSize() / 1048576.0f) + "M");
        }

        // Header rule, traced for [unfinished A, unfinished B, finished C, finished D]. A, at row
        // 0, gets the in-progress title and the control. C gets the finished title because B
        // before it is unfinished. B and D get no header. A finished row 0 gets the finished title
        // with the control hidden.
        if (position == 0) {
            if (!info.isFinished()) {
                if (mAllDownloading) {
                    showStartAllControl(holder);
                } else {
                  showPauseAllControl(holder);
                }
                holder.mGruop_view.setVisibility(View.VISIBLE);
                holder.mGroupTitle.setText(R.string.offlineing);
                holder.mControl.setVisibility(View.VISIBLE);

            } else {
                holder.mGruop_view.setVisibility(View.VISIBLE);
                holder.mGroupTitle.setText(R.string.offlineed);
                holder.mControl.setVisibility(View.GONE);
            }
        } else {
            if (info.isFinished() && !mItems.get(position - 1).isFinished()) {
                holder.mGruop_view.setVisibility(View.VISIBLE);
                holder.mGroupTitle.setText(R.string.offlineed);
                holder.mControl.setVisibility(View.GONE);
            } else {
                holder.mGruop_view.setVisibility(View.GONE);
            }
        }

        // 如果的下一项是已经下载, 则显示
        if (info.isFinished() || position == getItemCount() - 1 || !mItems.get(position + 1).isFinished()) {
            // In the same list, only B, the unfinished row followed by a finished one, shows the
            // bottom line; A, C and D show the center line. The last-row test keeps position + 1
            // within range.
            holder.mBottomLine.setVisibility(View.GONE);
            holder.mCenterLine.setVisibility(View.VISIBLE);
        } else {
            holder.mBottomLine.setVisibility(View.VISIBLE);
            holder.mCenterLine.setVisibility(View.GONE);
        }


        updateStateIcon(holder.mStateIcon, info);
        updateProgress(holder.mProgressBar, info);

        // checkbox
        // the recycled holder may still carry the previous item's listener
        holder.mCheckBox.setOnCheckedChangeListener(null);
        // 决定是否选中
        if (info.isSelected()) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }

        // The listener is attached only after the checked state is restored, so setChecked above
        // never writes into info; after that, user toggles update the bound item directly.
        holder.mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> info.setSelected(isChecked));

        holder.mTvName.setText(info.getTitle());

        // throttleFirst lets the first tap through and drops any further taps on this view for the
        // next three seconds. The position and info passed on are the values captured when this
        // row was bound.
        RxView.clicks(holder.mClick_view)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        handleClick(aVoid);
                    }

                    public void handleClick(Void v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(holder.mClick_view, position, info);
                        }
                    }
                });
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space on finished rows, so the row layout does
     * not shift.
     */
    private void updateProgress(ProgressBar progressBar, DownLoadInfo item) {
        if (item.isFinished()) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(item.getProgress());
        }
    }

    /**
     * The thumbnail loads for every item. Statuses 0, 2 and 4 show the paused state, 1 and 3 show
     * downloading, and any other value leaves the state display as it was.
     */
    private void updateStateIcon(DownLoadStateImage stateIcon, DownLoadInfo item) {
        stateIcon.loadThumb(item);

        if (item.isFinished()) {
            stateIcon.hideState();
        } else {
            switch (item.getStatus()) {
                case 0:
                    stateIcon.showPaused();
                    break;
                case 1:
                    stateIcon.showDownloading();
                    break;
                case 2:
                    stateIcon.showPaused();
                    break;
                case 3:
                    stateIcon.showDownloading();
                    break;
                case 4:
                    stateIcon.showPaused();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<DownLoadInfo> items) {
        this.mItems = items;
    }

    public ItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Read only for row 0's control: true shows start-all and false shows pause-all.
     */
    public void setAllDownloading(boolean allDownloading) {
        mAllDownloading = allDownloading;
    }

    public void setViewListener(OfflineView.OfflineViewCallback offlineViewCallback) {
        mViewListener = offlineViewCallback;
    }

    /**
     * Notifies the whole list so that every visible row rebinds and toggles its checkbox.
     */
    public void enterEditMode() {
        mEditMode = true;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        mEditMode = false;
        notifyDataSetChanged();
    }

    /**
     * ButterKnife.bind in the constructor fills these fields from the inflated row.
     */
    public final static class DowloadInfoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.stateIcon)
        DownLoadStateImage mStateIcon;

        @BindView(R.id.tvName)
        TextView mTvName;

        @BindView(R.id.tvDownloadPerSize)
        TextView mTvDownloadPerSize;

        @BindView(R.id.tvStatus)
        TextView mTvStatus;

        @BindView(R.id.progressBar)
        ProgressBar mProgressBar;

        @BindView(R.id.group_title)
        TextView mGroupTitle;

        @BindView(R.id.cb_select)
        CheckBox mCheckBox;

        //  start all 等控制item
        @BindView(R.id.layout_control)
        View mControl;
        @BindView(R.id.iv_control_icon)
        ImageView mIvControl;
        @BindView(R.id.tv_control_tv)
        TextView mTvControl;

        //   group view
        @BindView(R.id.layout_title)
        View mGruop_view;
        // item的fixed_view点击
        @BindView(R.id.click_view)
        View mClick_view;
        // line
        @BindView(R.id.bottom_line)
        View mBottomLine;
        @BindView(R.id.centerLine)
        View mCenterLine;

        public DowloadInfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
