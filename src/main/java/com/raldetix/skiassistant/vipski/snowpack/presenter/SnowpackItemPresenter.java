/*
 * Sets up an XRecyclerView as a three-column grid showing one Snowpack's stories. On refresh it
 * fetches the same place's detail through VipSkiService on the schedulers RxSchedulers applies.
 * start installs the loading listener, so no refresh can happen before it runs. The callback may
 * be set at any time because it is read only when a reply arrives.
 */
package com.raldetix.skiassistant.vipski.snowpack.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.decoration.CustomDecoration;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.rxjava.transformer.RxSchedulers;
import com.raldetix.skiassistant.vipski.snowpack.adapter.RecycleViewAdapter;
import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack;
import com.raldetix.skiassistant.vipski.snowpack.tag.RecycleDataSource;
import com.raldetix.skiassistant.vipski.snowpack.widget.SnowpacRefreshHeader;

/**
 * Shows one snowpack page's stories in a grid; a pull-to-refresh the header asks for reloads the
 * page from the server and hands it to the ItemCallback.
 */
public class SnowpackItemPresenter {

    private static final int COLUMNS = 3;

    private final Context context;
    private final Snowpack snowpack;
    private final XRecyclerView listView;
    private final Fragment fragment;
    /**
     * Not final. It may still be null when a reply arrives, and then the reloaded page is dropped.
     */
    private ItemCallback itemCallback;

    public SnowpackItemPresenter(Context context, Snowpack snowpack, XRecyclerView listView, Fragment fragment) {
        this.context = context;
        this.snowpack = snowpack;
        this.listView = listView;
        this.fragment = fragment;
    }

    public void start() {
        listView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        listView.addItemDecoration(new CustomDecoration(context));
        listView.setRefreshHeader(new SnowpacRefreshHeader(context));
        // Each pull on the refresh header runs refresh.
        listView.setLoadingListener(this::refresh);
        // The adapter keeps the story list of the Snowpack given at construction; a reload does
        // not replace it here.
        listView.setAdapter(new RecycleViewAdapter(new RecycleDataSource(snowpack.getStorylist()), fragment));
    }

    private void refresh() {
        VipSkiService.createSnowPackAPI().getSnowpackDetail(snowpack.getPlaceid())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(result -> {
                    // Runs first, and in the error branch too, so the header stops refreshing
                    // whatever the outcome.
                    listView.refreshComplete();
                    // Only status 1 counts as success. With any other status, or with no callback
                    // set, the result is ignored.
                    if (result.getStatus() == 1 && itemCallback != null) {
                        itemCallback.updateSnowpack(result.getResult());
                    }
                }, error -> listView.refreshComplete());
    }

    public void setItemCallback(ItemCallback callback) {
        this.itemCallback = callback;
    }

    public interface ItemCallback {
        /** The page was reloaded; it replaces the one with the same placeid. */
        void updateSnowpack(Snowpack snowpack);
    }
}
