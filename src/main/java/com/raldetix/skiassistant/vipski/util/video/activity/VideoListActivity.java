/*
 * Shows a grid of the videos that VideoCompressor.loadVideos reports, keeping only clips between
 * one and thirty seconds, and returns the one the user taps to the caller. Results come back
 * through a VideoCompressListener wrapping this activity: showLoading opens the progress dialog,
 * and onResult closes it and fills the adapter, while onListLoaded and onLoadError only close it.
 * A tap puts the chosen VideoInfo into the result intent and finishes the screen.
 */
package com.raldetix.skiassistant.vipski.util.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.adapter.MyBaseAdapter;
import com.raldetix.skiassistant.view.MyProgressDialog;
import com.raldetix.skiassistant.vipski.util.video.tools.VideoCompressor;
import com.raldetix.skiassistant.vipski.util.video.tools.listener.VideoCompressListener;
import com.raldetix.skiassistant.vipski.util.video.tools.callback.VideoLoadCallback;
import com.raldetix.skiassistant.vipski.util.video.tools.data.VideoInfo;
import com.raldetix.skiassistant.vipski.util.video.tools.data.VideoLoadError;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, VideoLoadCallback {

	private GridView gridView;
	private VideoAdapter adapter;
	private MyProgressDialog dlg;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_video_list);
		adapter = new VideoAdapter(this);
		gridView = (GridView) findViewById(R.id.video_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		VideoCompressListener videoCompressListener = new VideoCompressListener(
				this);
		VideoCompressor.loadVideos(this, videoCompressListener);
	}

	@Override
	public void showLoading() {
		// Each callback below dismisses dlg, so they depend on showLoading having run first.
		dlg = new MyProgressDialog(context);
		dlg.show();
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onListLoaded(List<VideoInfo> list) {
		dlg.dismiss();
	}

	@Override
	public void onLoadError(VideoLoadError error) {
		dlg.dismiss();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int resultCode, Object... objs) {
		dlg.dismiss();
		// objs[0] must be a List<VideoInfo>. With durations of 1000, 1500 and 30000, only 1500
		// passes, because both bounds are strict.
		List<VideoInfo> list = (List<VideoInfo>) objs[0];
		List<VideoInfo> arrayList = new ArrayList<VideoInfo>();
		// keep only videos longer than 1 s and shorter than 30 s
		for (VideoInfo videoInfo : list) {
			if (videoInfo.getDuration() < 30000
					&& videoInfo.getDuration() > 1000) {
				arrayList.add(videoInfo);
			}
		}
		adapter.setList(arrayList);
	}

	public class VideoAdapter extends MyBaseAdapter<VideoInfo> {

		public VideoAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the two child views only for a new row; recycled rows reuse
			// the ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_video_list, null);
				holder = new ViewHolder();
				holder.thumb = (ImageView) convertView
						.findViewById(R.id.iv_thumb);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			VideoInfo itemData = (VideoInfo) getItem(position);
			// The thumbnail is loaded by its path through the shared ImageLoader, using the
			// app-wide App.bigoptions.
			ImageLoader.getInstance().displayImage(itemData.getVideoPhotoPath(), holder.thumb,
					App.bigoptions);
			holder.time.setText(itemData.getTime());
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView thumb;
		TextView time;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reuses the intent that started this screen as the result, adding the tapped item under
		// "data" before returning RESULT_OK.
		Intent intent = getIntent();
		intent.putExtra("data", adapter.getItem(position));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
