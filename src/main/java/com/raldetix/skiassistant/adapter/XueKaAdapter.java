/*
 * Binds Ticket items into card rows and picks a colour scheme by classify: 3 uses a blue band and
 * colour, 4 an orange one. In those two cases the subname passes through CommenUtil.getSpannable
 * with the [B] and [/B] markers and the scheme's colour. The name and price are set for every row.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.Ticket;
import com.raldetix.skiassistant.util.CommenUtil;

public class XueKaAdapter extends MyBaseAdapter<Ticket> {

	public XueKaAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_list_xueka, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		Ticket ticket=list.get(position);
		// Only classify 3 and 4 set the band, colours and subname; the same colour value goes to
		// getSpannable, so the highlighted subname text matches the tag and price.
		if(ticket.getClassify()==3){
			holder.titlebg.setBackgroundResource(R.drawable.space_bg_card_blue);
			holder.tag.setTextColor(0xff04ADE5);
			holder.price.setTextColor(0xff04ADE5);
			holder.subname.setText(CommenUtil.getSpannable(ticket.getSubname(), "[B]", "[/B]", 0xff04ADE5));
		}else if(ticket.getClassify()==4){
			holder.titlebg.setBackgroundResource(R.drawable.space_bg_card_orange);
			holder.tag.setTextColor(0xffffA417);
			holder.price.setTextColor(0xffffA417);
			holder.subname.setText(CommenUtil.getSpannable(ticket.getSubname(), "[B]", "[/B]", 0xffffA417));
		}
		
		holder.name.setText(ticket.getName());
		// The price is appended to "" so that setText receives text rather than a resource id.
		holder.price.setText(ticket.getPrice()+"");
		return convertView;
	}

	class ViewHolder {
		LinearLayout titlebg;
		TextView title,name,subname,price,tag;
		public ViewHolder(View view) {
			titlebg=(LinearLayout) view.findViewById(R.id.xueka_titlebg);
			title=(TextView) view.findViewById(R.id.xueka_title);
			name=(TextView) view.findViewById(R.id.xueka_name);
			subname=(TextView) view.findViewById(R.id.xueka_subname);
			price=(TextView) view.findViewById(R.id.xueka_price);
			tag=(TextView) view.findViewById(R.id.xueka_tag);
		}
	}
}
