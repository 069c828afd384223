/*
 * Binds Ticket items into rows of item_list_xuepiao with the name, cost description and price, and
 * colours the top band, tag and price by classify: 1 gets an orange background and colour, 2 a
 * blue one. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.Ticket;

public class XuePiaoAdapter extends MyBaseAdapter<Ticket> {

	public XuePiaoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_list_xuepiao, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		Ticket ticket=list.get(position);
		// Only classify 1 and 2 set the styling, e.g. classify 2 gives space_bg_ticket_blue with
		// 0xff04ADE5 for the tag and price.
		if(ticket.getClassify()==1){
			holder.top.setBackgroundResource(R.drawable.space_bg_ticket_orange);
			holder.tag.setTextColor(0xffffA417);
			holder.price.setTextColor(0xffffA417);
		}else if(ticket.getClassify()==2){
			holder.top.setBackgroundResource(R.drawable.space_bg_ticket_blue);
			holder.tag.setTextColor(0xff04ADE5);
			holder.price.setTextColor(0xff04ADE5);
		}
		
		holder.name.setText(ticket.getName());
		holder.costdesc.setText(ticket.getCostdesc());
		// As in the other adapters, the int is joined with "" so it is shown as text and not
		// looked up as a resource id.
		holder.price.setText(ticket.getPrice()+"");
		return convertView;
	}
	
	class ViewHolder {
		View top;
		TextView name,costdesc,tag,price;
		public ViewHolder(View view) {
			top=view.findViewById(R.id.xuepiao_top);
			name=(TextView) view.findViewById(R.id.xuepiao_name);
			costdesc=(TextView) view.findViewById(R.id.xuepiao_costdesc);
			tag=(TextView) view.findViewById(R.id.xuepiao_tag);
			price=(TextView) view.findViewById(R.id.xuepiao_price);
		}
	}

}
