/*
 * Binds each PiaoKaOrder in the adapter's list to a row of item_list_xuepiaobook, showing the
 * place image and name, the ticket name, the count, a clamped amount, a type label and an
 * order-state badge. getView inflates a row only when there is none to reuse, keeps its child
 * views in a ViewHolder stored as the row's tag, and sets all seven views on every call so a
 * recycled row shows the new item.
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
import com.raldetix.skiassistant.entity.PiaoKaOrder;
import com.raldetix.skiassistant.util.CommenUtil;

/**
 * @类描述： 雪票卡预定
 */
public class PiaoKaBookAdapter extends MyBaseAdapter<PiaoKaOrder> {

	public PiaoKaBookAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to reuse, so one is inflated and its holder
		// attached as the tag; otherwise the holder saved at inflation is read back, which skips
		// the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_xuepiaobook, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PiaoKaOrder item = list.get(position);
		// ImageLoader loads the URL into the recycled ImageView using the shared App.smalloptions
		// display settings.
		ImageLoader.getInstance().displayImage(item.getPlaceimageurl(), holder.img, App.smalloptions);
		holder.xuechang.setText(item.getPlacename());
		holder.count.setText("数量："+item.getNum()+"张");
		holder.name.setText(item.getTicketname());
		int real=item.getRealamount();
		// A negative amount is shown as 0, e.g. -5 becomes "0"; the int is appended to "" so that
		// setText gets text, since setText(int) would read it as a resource id.
		if(real<0) real=0;
		holder.price.setText(real+"");
		
		// Only tickettype 1 gets the first label; any other value, including 0, takes the else
		// branch.
		if(item.getTickettype()==1){
			//票
			holder.type.setText("票");
			holder.type.setBackgroundResource(R.drawable.text_card_bg);
		}else{
			//卡
			holder.type.setText("卡");
			holder.type.setBackgroundResource(R.drawable.text_ticket_bg);
		}
		int state=item.getOrderstate();
		// Badge buckets: a state of 1 or less (negatives included) is blue, 2 and 3 are yellow,
		// and 4 or more is gray, e.g. 3 gives yellow; the text comes from CommenUtil.getOrderState
		// for the same value.
		if(state<=1){
			holder.status.setBackgroundResource(R.drawable.button_bg_blue_small);
		}else if(state<=3){
			holder.status.setBackgroundResource(R.drawable.button_bg_yellow_small);
		}else{
			holder.status.setBackgroundResource(R.drawable.button_bg_gray_small);
		}
		holder.status.setText(CommenUtil.getOrderState(state));
		return convertView;
	}

	/**
	 * Holds the row's views, found once per inflated row so that rebinding does no lookups.
	 */
	class ViewHolder {
		ImageView img;
		TextView xuechang,type,status,count,name,price;

		public ViewHolder(View view) {
			img=(ImageView) view.findViewById(R.id.item_xpbook_img);
			xuechang=(TextView) view.findViewById(R.id.item_xpbook_xuechang);
			type=(TextView) view.findViewById(R.id.item_xpbook_type);
			status=(TextView) view.findViewById(R.id.item_xpbook_status);
			count=(TextView) view.findViewById(R.id.item_xpbook_count);
			name=(TextView) view.findViewById(R.id.item_xpbook_name);
			price=(TextView) view.findViewById(R.id.item_xpbook_price);
		}
	}
}
