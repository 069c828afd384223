/*
 * Shows the images of PublishActivity.selectedImages in a ViewPager over a translucent background,
 * opening at the index passed as current_img_position, and lets the user delete the image on
 * screen. imageItems and the adapter's items are that same list object, so a deletion shrinks the
 * shared selection and the page count together. The adapter's separate views list is trimmed at
 * the same index to stay aligned. Deleting the only remaining image empties the list and closes
 * the screen.
 */
package com.ralvotro.multiphotopicker.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldetix.skiassistant.R;
import com.ralvotro.multiphotopicker.imageloader.ImageLoader;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageZoomActivity extends Activity {

	private List<ImageItem> imageItems = new ArrayList<>();

	private ViewPager viewPager;
	private RelativeLayout photoLayout;

	/** ViewPagerAdapter */
	private ImageZoomActivity.ImagePagerAdapter pagerAdapter;

	/** 当前点击的图片的位置 */
	private int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zoom);
		photoLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		// set background Alpha 半透明
		photoLayout.setBackgroundColor(0x70000000);
		// Must run before the adapter is built below, so that the adapter receives the shared list
		// rather than the empty initial one.
		readIntentData();
		Button btnExit = (Button) findViewById(R.id.photo_bt_exit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			// finish Activity
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btnDel = (Button) findViewById(R.id.photo_bt_del);
		btnDel.setOnClickListener(new View.OnClickListener() {
			// 删除图片
			@Override
			public void onClick(View v) {
				if (imageItems.size() == 1) {
					clearImages();
					finish();
				} else {
					removeImage(currentPosition);
					// Detaches every page first. Because getItemPosition returns POSITION_NONE,
					// notifyDataSetChanged re-instantiates pages by adding the same ImageView
					// objects again, which would fail if they still had a parent.
					viewPager.removeAllViews();
					// 在adapter删除
					pagerAdapter.removeView2(currentPosition);

					pagerAdapter.notifyDataSetChanged();

				}
			}
		});

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		pagerAdapter = new ImageZoomActivity.ImagePagerAdapter(imageItems);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setCurrentItem(currentPosition);

	}

	/**
	 * 页面切换后调用
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Kept current so that the delete button removes the page on screen.
			currentPosition = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private void readIntentData() {
		currentPosition = this.getIntent().getIntExtra("current_img_position",
				0);
		imageItems = PublishActivity.selectedImages;
	}

	class ImagePagerAdapter extends PagerAdapter {
		private List<ImageItem> items = new ArrayList<>();
		private ArrayList<ImageView> views = new ArrayList<>();

		public ImagePagerAdapter(List<ImageItem> items) {
			this.items = items;
			int count = items.size();
			for (int i = 0; i != count; ++i) {
				// One ImageView per item is created and loaded up front; instantiateItem only
				// attaches the prepared view at that position.
				ImageView imageView = new ImageView(ImageZoomActivity.this);
				ImageLoader.getInstance(ImageZoomActivity.this).displayImage(imageView,null,items.get(i).sourcePath,false);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				views.add(imageView);
			}
		}

		// 解决调用notifyDataSetChanged()时动态替换View的问题
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View view, int position) {

			ImageView imageView = views.get(position);

			((ViewPager) view).addView(imageView);
			return imageView;

		}

		@Override
		public void destroyItem(View view, int position, Object arg2) {
			// After a deletion the pager may destroy a position past the end of views, so the size
			// check skips it.
			if (views.size() >= (position + 1)) {

				((ViewPager) view).removeView(views.get(position));

			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison matches.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		// 删除ImageView
		public void removeView2(int current) {
			if ((current + 1) <= views.size()) {
				views.remove(current);
			}

		}

	}

	private void clearImages(){
		imageItems.clear();
	}

	private void removeImage(int index){
		if(index + 1 <= imageItems.size()){
			imageItems.remove(index);
		}
	}
}
