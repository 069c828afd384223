/*
 * Row view for one carpool entry. setData fills in the poster's avatar, name, publish time,
 * departure time, route, sex icon and seat or passenger count, then decides whether the edit
 * button and the expired label show. The item and share URL it stores are what onClick later sends
 * on: to CarpoolEditActivity from the edit button, or to CarpoolDetailActivity from anywhere else
 * on the row.
 */
package com.raldetix.skiassistant.vipski.carpool.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.CarpoolDetailActivity;
import com.raldetix.skiassistant.activity.CarpoolEditActivity;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.carpool.entity.CarpoolItem;
import com.raldetix.skiassistant.widget.CircleImageView;

public class CarpoolListItem extends LinearLayout implements View.OnClickListener {

    private CircleImageView headView;
    private TextView nameView;
    private TextView publishTimeView;
    private ImageView sexView;
    private ImageView typeView;
    private TextView expiredView;
    private ImageView editView;
    private TextView timeView;
    private TextView startLocationView;
    private TextView endLocationView;
    private TextView seatView;

    private TextView seatTypeView;
    private TextView passengerNumView;

    private CarpoolItem carpoolItem;
    private String shareUrl;


    public CarpoolListItem(Context context) {
        this(context, null);
    }

    public CarpoolListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.item_list_carpool, this);
        // In the layout editor preview only the inflation runs; the view fields stay null and no
        // click listeners are set.
        if (!isInEditMode()) {
            headView = (CircleImageView) findViewById(R.id.item_carpool_head);
            nameView = (TextView) findViewById(R.id.item_carpool_name);
            publishTimeView = (TextView) findViewById(R.id.item_carpool_publishtime);
            sexView = (ImageView) findViewById(R.id.item_carpool_sex);
            typeView = (ImageView) findViewById(R.id.item_carpool_type);
            expiredView = (TextView) findViewById(R.id.item_carpool_gq);
            timeView = (TextView) findViewById(R.id.item_carpool_time);
            startLocationView = (TextView) findViewById(R.id.item_carpool_location_start);
            endLocationView = (TextView) findViewById(R.id.item_carpool_location_end);
            seatTypeView = (TextView) findViewById(R.id.item_carpool_zuowei);
            passengerNumView = (TextView) findViewById(R.id.item_carpool_renshu);
            seatView = (TextView) findViewById(R.id.item_carpool_seat);
            editView = (ImageView) findViewById(R.id.item_carpool_edit);
            editView.setOnClickListener(this);
            // The row and the edit button share this listener; onClick tells them apart by
            // comparing the clicked view against editView.
            setOnClickListener(this);
        }
    }

    private void setSexIcon(String data) {
        // The sex arrives as a string: "false" picks the man icon, "true" the women icon, and
        // anything else, null included, hides the icon.
        if ("false".equals(data)) {
            sexView.setVisibility(View.VISIBLE);
            sexView.setImageResource(R.drawable.carpool_icon_man);
        } else if ("true".equals(data)) {
            sexView.setVisibility(View.VISIBLE);
            sexView.setImageResource(R.drawable.carpool_icon_women);
        } else {
            sexView.setVisibility(View.GONE);
        }
    }

    private void setSeatInfo(int type, int num) {
        StringBuilder seat = new StringBuilder();
        seat.append(num);
        // Type 1 shows the find-people icon and the seat label with suffix 座, so num 3 reads "3座";
        // any other type shows the hitchhiking icon and the passenger label, so type 2 with num 3
        // reads "3人".
        if (type == 1) {
            typeView.setImageResource(R.drawable.findpeople_icon);
            passengerNumView.setVisibility(View.GONE);
            seatTypeView.setVisibility(View.VISIBLE);
            seat.append("座");
        } else {
            typeView.setImageResource(R.drawable.hitchhiking_icon);
            seatTypeView.setVisibility(View.GONE);
            passengerNumView.setVisibility(View.VISIBLE);
            seat.append("人");
        }
        seatView.setText(seat.toString());
    }

    private void setEditVisible(boolean isVisible) {
        if (isVisible) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
    }

    private void updateExpireState(long startDate) {
        // A start time already in the past marks the entry expired and hides the edit button, even
        // for its owner.
        if (startDate < System.currentTimeMillis()) {
            expiredView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
        } else {
            expiredView.setVisibility(View.GONE);
        }
    }

    public void setData(CarpoolItem carpoolItem, String shareUrl) {
        // Kept so that onClick can pass the bound item and share URL on.
        this.carpoolItem = carpoolItem;
        this.shareUrl = shareUrl;
        // The avatar loads asynchronously through the shared ImageLoader using App.imageOptions.
        ImageLoader.getInstance().displayImage(carpoolItem.getHeadurl(), headView, App.imageOptions);
        nameView.setText(carpoolItem.getUsername());
        publishTimeView.setText(TimeUtil.getFormatTime(carpoolItem.getPublishdate()));
        // Departure time is formatted as month, day, hour and minute; publish time uses TimeUtil's
        // default format.
        timeView.setText(TimeUtil.getFormatTime(carpoolItem.getStartdate(), "MM月dd日 HH:mm"));
        startLocationView.setText(carpoolItem.getStartname());
        endLocationView.setText(carpoolItem.getEndname());
        setSexIcon(carpoolItem.getSex());
        setSeatInfo(carpoolItem.getType(), carpoolItem.getNum());
        // Must run before updateExpireState, which may hide the edit button again for expired
        // entries; reversing the two would offer editing on past trips.
        setEditVisible(LoginChecker.isCurrentUser(carpoolItem.getReguserid()));
        updateExpireState(carpoolItem.getStartdate());
    }

    @Override
    public void onClick(View v) {
        if (v == editView) {
            // The edit screen gets only the item, under key "value"; the detail screen below also
            // gets the share URL under "share_url". Both start for a result with request code 1
            // through the host Activity.
            Bundle bundle = new Bundle();
            bundle.putSerializable("value", carpoolItem);
            Intent intent = new Intent(getContext(), CarpoolEditActivity.class);
            intent.putExtras(bundle);
            ((Activity) getContext()).startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(getContext(), CarpoolDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("value", carpoolItem);
            bundle.putString("share_url", shareUrl);
            intent.putExtras(bundle);
            ((Activity) getContext()).startActivityForResult(intent, 1);
        }
    }
}
