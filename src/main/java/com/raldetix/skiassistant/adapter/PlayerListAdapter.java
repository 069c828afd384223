/*
 * Lists Skier rows with a head image, name, description and a follow toggle whose image reflects
 * LocalData.isAttention for that skier id. A tap on the toggle reads the row position from its
 * tag, resolves the skier and calls follow, which passes the id and a flag to DynamicDao.follow.
 * On a response with status 1 it updates LocalData's attention set, shows a toast and calls
 * notifyDataSetChanged, so each visible row redraws its toggle from the new local state.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.DynamicDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.Skier;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @类描述：达人列表Adapter
 */

public class PlayerListAdapter extends MyBaseAdapter<Skier> {

    public PlayerListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_player, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Skier skier = list.get(position);
        ImageLoader.getInstance().displayImage(skier.getHeadurl(), viewHolder.head, App.smalloptions);
        viewHolder.name.setText(skier.getName());
        viewHolder.introduce.setText(skier.getDescription());
        // The toggle image is taken from LocalData on every bind rather than from the Skier, so a
        // change stored there appears once the list is redrawn.
        if (LocalData.isAttention(skier.getSkierid())) {
            viewHolder.attention.setImageResource(R.drawable.homepage_btn_attention_pressed);
        } else {
            viewHolder.attention.setImageResource(R.drawable.homepage_btn_attention_blue);
        }
        // The position goes on the toggle because one listener serves every row; rebinding
        // overwrites the tag, so a click on a recycled row maps to the item it now shows.
        viewHolder.attention.setTag(position);
        return convertView;
    }

    class ViewHolder {

        ImageView head;
        ImageView attention;
        TextView name;
        TextView introduce;

        public ViewHolder(View view) {
            head = (ImageView) view.findViewById(R.id.item_player_head);
            attention = (ImageView) view.findViewById(R.id.item_player_attention);
            name = (TextView) view.findViewById(R.id.item_player_name);
            introduce = (TextView) view.findViewById(R.id.item_player_introduce);
            // The shared listener is attached once, when the holder is built, and depends on the
            // tag that getView sets.
            attention.setOnClickListener(clickListener);
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag from getView; getItem turns it into the Skier at that
            // position.
            int position = (Integer) v.getTag();
            int skierid = getItem(position).getSkierid();
            // The current local state decides the direction: a skier already followed is
            // unfollowed, and one not followed is followed.
            follow(skierid, LocalData.isAttention(skierid));
        }
    };

    /**
     * 关注
     */
    public void follow(final int skierid, final boolean isattention) {

        // The flag sent is 0 when the skier is already followed and 1 when not, e.g. a skier not
        // yet followed sends 1.
        DynamicDao.getInstance().follow(context, skierid, isattention ? 0 : 1, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JsonData data = new JsonData(response);
                // Only status 1 changes anything; any other status leaves LocalData and the toggle
                // as they were.
                if (data.getStatus() == 1) {
                    // isattention is the state captured at the moment of the click, so this branch
                    // stores the opposite of it and chooses the matching toast.
                    if (!isattention) {
                        LocalData.addAttentions(skierid);
                        ToastUtil.showShortToast(context, "已添加关注");
                    } else {
                        LocalData.cancelAttention(skierid);
                        ToastUtil.showShortToast(context, "已取消关注");
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }
}
