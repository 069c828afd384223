/*
 * A full-screen pager over image URLs passed in the launching intent, with a position indicator,
 * close, praise toggle and save-to-storage actions. onCreate reads the start index and an optional
 * story. initViews looks up views and sets the praise icon from LocalData, or hides praise and
 * indicator when there is no story. setupPager then builds the fragment adapter, wires the
 * indicator and restores a saved position. Saving downloads the current page's URL after the
 * write-storage permission is requested, and praising sets RESULT_OK for the caller.
 */
package com.raldetix.skiassistant.vipski.storyuser.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.storyuser.api.StoryApi;
import com.raldetix.skiassistant.vipski.storyuser.entity.StoryListIem;
import com.raldetix.skiassistant.vipski.storyuser.fragment.ImageDetailFragment;
import com.raldetix.skiassistant.vipski.storyuser.widget.HackyViewPager;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String SAVED_POSITION_KEY = "STATE_POSITION";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private int currentIndex;
	private StoryListIem story;
	private ArrayList<String> imageUrls;
	private HackyViewPager pager;
	private TextView indicatorText;
	private ImageView praiseIcon;
	private View praiseLayout;
	private ImageButton closeButton;
	private ImageButton shareButton;
	private TextView savePicButton;

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.image_detail_pager);
		// A missing index extra starts the pager at the first page.
		currentIndex = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// The story is optional; its presence decides whether the praise control and indicator
		// appear.
		story = (StoryListIem) getIntent().getSerializableExtra(
				"story_data");
		// initViews must run after story is read and before setupPager, which uses the pager,
		// indicator and buttons it assigns.
		initViews();
		setupPager(paramBundle);
	}

	private void setupPager(Bundle paramBundle) {
		imageUrls = getIntent().getStringArrayListExtra(
				EXTRA_IMAGE_URLS);
		ImagePagerAdapter localImagePagerAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), imageUrls);
		pager.setAdapter(localImagePagerAdapter);
		// The text starts at page 1 of N, for example 1 and 5 for five URLs.
		String pagerIndicator = getString(R.string.viewpager_indicator, 1, pager
				.getAdapter().getCount());
		indicatorText.setText(pagerIndicator);
		// Registering the listener before setCurrentItem lets selecting a nonzero start index
		// replace the initial page-1 text.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so the third of five pages shows 3 and 5.
				String indicator = getString(
						R.string.viewpager_indicator,
						position + 1, pager.getAdapter().getCount());
				indicatorText.setText(indicator);
			}
		});
		// After recreation the saved position overrides the index from the intent.
		if (paramBundle != null) {
			currentIndex = paramBundle.getInt(SAVED_POSITION_KEY);
		}
		pager.setCurrentItem(currentIndex);
		closeButton.setOnClickListener(this);
		praiseIcon.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		savePicButton.setOnClickListener(this);
	}

	private void initViews() {
		this.pager = ((HackyViewPager) findViewById(R.id.pager));
		this.indicatorText = ((TextView) findViewById(R.id.indicator));
		this.closeButton = ((ImageButton) findViewById(R.id.close));
		this.praiseIcon = ((ImageView) findViewById(R.id.praise));
		this.praiseLayout = findViewById(R.id.praise_fl);
		this.praiseLayout.setOnClickListener(this);
		this.shareButton = ((ImageButton) findViewById(R.id.share));
		// The praise icon reflects the praise state LocalData records for this story id.
		if (story != null) {
			if (LocalData
					.isPraised(story.getStoryid())) {
				praiseIcon
						.setImageResource(R.drawable.common_btn_praise_pressed);
			} else {
				praiseIcon
						.setImageResource(R.drawable.common_btn_praise_white_normal);
			}
		} else {
			this.praiseLayout.setVisibility(View.GONE);
			this.indicatorText.setVisibility(View.GONE);
		}
		this.savePicButton = ((TextView) findViewById(R.id.save_pic));
	}

	public void onSaveInstanceState(Bundle paramBundle) {
		// The literal key matches SAVED_POSITION_KEY, which setupPager reads back.
		paramBundle.putInt("STATE_POSITION", this.pager.getCurrentItem());
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.close:
			finish();
			return;
		case R.id.share:
			// Sharing requires a logged-in user; otherwise the login screen opens.
			if (!LoginChecker.isLoggedIn()) {
				LoginNavigator.toLogin(this.context);
				return;
			}
			if (story != null) {
			}
			return;
		case R.id.save_pic:
			ImagePagerAdapter localImagePagerAdapter = (ImagePagerAdapter) pager
					.getAdapter();
			// Images go to a vipski folder under the external storage root.
			String folder = Environment.getExternalStorageDirectory()
					+ File.separator + "vipski";
			// The file name is the current millisecond timestamp plus .jpg, so each save gets a
			// new name.
			String title = System.currentTimeMillis() + ".jpg";
			DownloadRequest request = new DownloadRequest.Builder()
					.setFolder(new File(folder)).setTitle(title)
					.setUri(imageUrls.get(pager.getCurrentItem()))
					.setScannable(false).build();
			// The request is built first, and the permission result is handed to startDownload as
			// its boolean.
			RxPermissions.getInstance(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.subscribe(granted -> startDownload(request, granted));
			return;
		case R.id.praise_fl:
		// Taps on the praise icon and on its surrounding layout share this handler.
		case R.id.praise:
			if (!LoginChecker.isLoggedIn()) {
				LoginNavigator
						.toLogin(this.context);
				return;
			}
			if (story != null) {
				int storyid = story.getStoryid();
				// The icon is switched at once, before StoryApi answers, and the praise or cancel
				// call is chosen from the locally recorded state.
				if (!LocalData.isPraised(storyid)) {
					praiseIcon
							.setImageResource(R.drawable.common_btn_praise_pressed);
					StoryApi.getInstance().praise(context, storyid);
				} else {
					praiseIcon
							.setImageResource(R.drawable.common_btn_praise_white_normal);
					StoryApi.getInstance().cancelPraise(context, storyid);
				}
				// RESULT_OK tells the calling screen that the praise state may have changed.
				setResult(Activity.RESULT_OK);
			}
			return;
		}
	}

	/**
	 * The boolean is the storage permission result; when it is false nothing is downloaded and no
	 * message is shown.
	 */
	final void startDownload(DownloadRequest request, Boolean shouldOverwrite) {
		if (shouldOverwrite) {
			// The URL of the page current when the permission answer arrives is passed as the
			// download tag.
			DownloadManager.getInstance().download(request,
					imageUrls.get(pager.getCurrentItem()),
					new CallBack() {
						public void onStarted() {
						}

						public void onConnecting() {
						}

						public void onConnected(long total,
								boolean isRangeSupport) {
						}

						public void onProgress(long finished, long total,
								int progress) {
						}

						// Only completion and failure give feedback; the other callbacks are left
						// empty.
						public void onCompleted() {
							ToastUtil.show(context,
									"保存成功");
						}

						public void onDownloadPaused() {
						}

						public void onDownloadCanceled() {
						}

						// The failure is logged with its message and the user sees a short failure
						// toast.
						public void onFailed(DownloadException e) {
							LogUtil.e(e.getErrorMessage());
							ToastUtil.show(context,
									"下载失败");
						}
					});
		}

	}

	/**
	 * Creates one ImageDetailFragment per URL; as a state adapter it can destroy off-screen page
	 * fragments and recreate them from saved state.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> imageUrls;

		public ImagePagerAdapter(FragmentManager fm,
				ArrayList<String> paramArrayList) {
			super(fm);
			imageUrls = paramArrayList;
		}

		public int getCount() {
			// A missing URL list yields zero pages rather than a NullPointerException.
			return imageUrls == null ? 0 : imageUrls.size();
		}

		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance((String) imageUrls
					.get(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	/**
	 * Every path that closes this screen, including the close button, gets the 300 ms fade
	 * transition.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in_300,
				R.anim.fade_out_300);
	}
}
