/*
 * Lists UserActivity entries, each wrapping an activity whose image, name, date and cost fill a
 * row of item_list_user_activity. The order state drives both the status text, through
 * CommenUtil.getOrderState, and the badge background, which canPay turns yellow for states of 0 or
 * less and blue otherwise. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.UserActivity;
import com.raldetix.skiassistant.util.CommenUtil;

public class UserActivityListAdapter extends MyBaseAdapter<UserActivity> {

    public UserActivityListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_user_activity, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserActivity userActivity = list.get(position);
        // Every shown field comes from the nested activity, so getActivity must return non-null
        // for each item or binding throws.
        ImageLoader.getInstance().displayImage(userActivity.getActivity().getImageurl(), viewHolder.img, App.smalloptions);
        viewHolder.title.setText(userActivity.getActivity().getName());
        viewHolder.time.setText(userActivity.getActivity().getActivitydate());
        // The cost is appended to "" so that setText receives text rather than a resource id.
        viewHolder.price.setText(userActivity.getActivity().getCost() + "");
        viewHolder.status.setText(CommenUtil.getOrderState(userActivity.getOrderstate()));

        // For example, state 0 or -1 gives yellow and state 1 gives blue; the background is set on
        // every bind so a recycled row does not keep an old colour.
        if (canPay(userActivity.getOrderstate())) {
            viewHolder.status.setBackgroundResource(R.drawable.button_bg_yellow_small);
        } else {
            viewHolder.status.setBackgroundResource(R.drawable.button_bg_blue_small);
        }
        return convertView;
    }

    // 订单状态不大于0时仍可支付
    private boolean canPay(int type) {
        // The bound is inclusive: exactly 0 returns true, and 1 is the first state that returns
        // false.
        if (type <= 0) {
            return true;
        } else {
            return false;
        }
    }

    class ViewHolder {
        ImageView img;
        TextView title, time, price, status;

        public ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.item_activity_img);
            title = (TextView) view.findViewById(R.id.item_activity_title_tv);
            time = (TextView) view.findViewById(R.id.item_activity_time_tv);
            price = (TextView) view.findViewById(R.id.item_activity_price_tv);
            status = (TextView) view.findViewById(R.id.item_activity_status_tv);
        }
    }

}
