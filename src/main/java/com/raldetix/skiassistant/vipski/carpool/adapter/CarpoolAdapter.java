/*
 * RecyclerView adapter that shows each entry of a Carpool's data list as a CarpoolListItem and
 * also passes every row the list-wide share URL.
 */
package com.raldetix.skiassistant.vipski.carpool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.raldetix.skiassistant.vipski.carpool.entity.Carpool;
import com.raldetix.skiassistant.vipski.carpool.entity.CarpoolItem;
import com.raldetix.skiassistant.vipski.carpool.widget.CarpoolListItem;

import java.util.ArrayList;

public class CarpoolAdapter extends RecyclerView.Adapter<CarpoolAdapter.CarpoolListViewHolder> {

    private Context context;

    private Carpool carpool;

    public CarpoolAdapter(Context context) {
        this.context = context;
    }

    public void setCarpool(Carpool carpool) {
        this.carpool = carpool;
        // Replacing the whole Carpool refreshes every row, since no finer change notifications are
        // sent.
        notifyDataSetChanged();
    }

    @Override
    public CarpoolListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built with the adapter's context; CarpoolListItem casts it to Activity on
        // click, so it must be an Activity.
        CarpoolListItem item = new CarpoolListItem(context);
        return new CarpoolListViewHolder(item);
    }

    @Override
    public void onBindViewHolder(CarpoolListViewHolder holder, int position) {
        holder.item.setData(carpool.getData().get(position), carpool.getShareurl());
    }

    @Override
    public int getItemCount() {
        // A null Carpool or a null data list yields zero rows.
        int count = 0;
        if (carpool != null) {
            ArrayList<CarpoolItem> dataList = carpool.getData();
            if (dataList != null) {
                count = dataList.size();
            }
        }
        return count;
    }

    public static class CarpoolListViewHolder extends RecyclerView.ViewHolder {

        public CarpoolListItem item;

        public CarpoolListViewHolder(CarpoolListItem item) {
            super(item);
            this.item = item;
        }
    }
}
