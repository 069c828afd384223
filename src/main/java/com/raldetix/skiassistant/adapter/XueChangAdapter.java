/*
 * Fills rows of item_list_xuechang from Place objects: image, name, site, opening time, two badges
 * shown or hidden by getSalecard and getSaleticket, and an optional distance label.
 * setShowDistance turns that label on or off for the whole list; when it is off the label text is
 * cleared.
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
import com.raldetix.skiassistant.entity.Place;

import java.text.DecimalFormat;

/**
 * @类描述： 雪场列表 adapter
 */
public class XueChangAdapter extends MyBaseAdapter<Place> {

	/**
	 * The "0" pattern prints no decimals and rounds half-even, e.g. 12.5 gives "12" and 12.6 gives
	 * "13".
	 */
	private DecimalFormat format = new DecimalFormat("0");
	
	public XueChangAdapter(Context context) {
		super(context);
	}

	/**
	 * False by default, so the distance text stays empty until setShowDistance(true) is called.
	 */
	private boolean showDistance;

	public void setShowDistance(boolean showDistance) {
		this.showDistance = showDistance;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_xuechang, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Place place=list.get(position);
		ImageLoader.getInstance().displayImage(place.getImageurl(), holder.icon, App.smalloptions);
		holder.name.setText(place.getName());
		holder.loc.setText(place.getSite());
		holder.time.setText(place.getOpentime());
		// Both badges are set on every bind, so a recycled row does not carry over the previous
		// place's visibility.
		if(place.getSalecard()){
			holder.ka.setVisibility(View.VISIBLE);
		}else{
			holder.ka.setVisibility(View.GONE);
		}
		if(place.getSaleticket()){
			holder.piao.setVisibility(View.VISIBLE);
		}else{
			holder.piao.setVisibility(View.GONE);
		}
		
		if(showDistance){
			holder.dis.setText(getDistance(place.getDistance()));
		}else{
			holder.dis.setText("");
		}
		return convertView;
	}

	/**
	 * Buckets the distance and adds a km suffix: below 1 gives "<1km", above 1000 gives ">1000km",
	 * and 1 through 1000 is formatted with no decimals, e.g. 3.7 gives "4km".
	 */
	private String getDistance(double dis){
		if(dis<1){
			return "<1km";
		}else if(dis>1000){
			return ">1000km";
		}else{
			return format.format(dis)+"km";
		}
	}
	
	class ViewHolder {
		ImageView icon;
		TextView name,piao,ka,time,loc,dis;
		public ViewHolder(View view) {
			icon=(ImageView) view.findViewById(R.id.item_xuechang_icon);
			name=(TextView) view.findViewById(R.id.item_xuechang_name);
			piao=(TextView) view.findViewById(R.id.item_xuechang_piao);
			ka=(TextView) view.findViewById(R.id.item_xuechang_ka);
			time=(TextView) view.findViewById(R.id.item_xuechang_time);
			loc=(TextView) view.findViewById(R.id.item_xuechang_loc);
			dis=(TextView) view.findViewById(R.id.item_xuechang_dis);
		}
	}
}
