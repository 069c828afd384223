/*
 * Feeds story items from a RecycleDataSource into a RecyclerView, with one PicContentWidget per
 * row, each built with the owning fragment and rebound by position as rows scroll into view.
 */
package com.raldetix.skiassistant.vipski.snowpack.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.raldetix.skiassistant.vipski.snowpack.tag.RecycleDataSource;
import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack;
import com.raldetix.skiassistant.vipski.snowpack.widget.PicContentWidget;

import java.util.ArrayList;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ViewHolder> {
    private RecycleDataSource dataSource;
    private Fragment fragment;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Reads the source list on each bind, so changes appear once the adapter is notified.
        viewHolder.widget.bindData(this.dataSource.getItems().get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PicContentWidget widget = new PicContentWidget(parent.getContext(), fragment);
        ViewHolder viewHolder = new ViewHolder(widget);
        return viewHolder;
    }

    public RecycleViewAdapter(RecycleDataSource source, Fragment fragment) {
        this.dataSource = source;
        this.fragment = fragment;
    }


    @Override
    public int getItemCount() {
        ArrayList<Snowpack.SnowpackStoryItem> items = this.dataSource.getItems();
        // A null item list counts as empty, so no rows are bound.
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps the widget typed, so binding needs no cast.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public PicContentWidget widget;

        /**
         * Initializes a new instance of the {@link ViewHolder} class.
         *
         * @param itemView The widget you want to hold a reference to.
         */
        public ViewHolder(PicContentWidget itemView) {
            super(itemView);
            this.widget = itemView;
        }
    }

}
