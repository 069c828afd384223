/*
 * Runs the top bar above a pager of places: it shows the chosen area's name and a page counter,
 * lets the user pick another area, and can start an emergency call. Choosing an area through
 * selectArea or the dialog goes through setArea. setArea first hands the listener cached or
 * placeholder places, then requests fresh snowpack data for that area. Successful results go to
 * the listener on the main thread and are stored in SnowpackCache on an io thread.
 * snowpackSubscription keeps one request live at a time. Page changes update the counter, and a
 * settling scroll clears image memory.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.imageloader.VipImageLoader;
import com.raldetix.skiassistant.entity.AreaInfo;
import com.raldetix.skiassistant.entity.Place;
import com.raldetix.skiassistant.vipski.rxjava.service.BaseResult;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack;
import com.raldetix.skiassistant.vipski.util.AreaProvider;
import com.raldetix.skiassistant.vipski.util.SnowpackCache;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SnowpackPagerTopbar extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private TextView pagerText;

	private TextView areaText;

	private ImageView emergencyButton;

	private ImageView menuImage;

	private View topLine;

	private View alphaBg;

	private AreaChooseDialog areaDialog;

	private List<AreaInfo> areaList;// 所有可选雪区列表

	private AreaInfo currentArea;

	private TopbarListener topbarListener;

	/**
	 * Holds the running request so the next setArea can unsubscribe it before starting another.
	 */
	private Subscription snowpackSubscription;

	public SnowpackPagerTopbar(Context context) {
		this(context, null);
	}

	public SnowpackPagerTopbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SnowpackPagerTopbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		View rootView = inflate(getContext(), R.layout.widget_snowpack_pager_topbar, this);
		if(isInEditMode())
			return;

		pagerText = (TextView) rootView.findViewById(R.id.tv_pager);

		emergencyButton = (ImageView) rootView.findViewById(R.id.btn_emergency);
		emergencyButton.setOnClickListener(this);

		menuImage = (ImageView) rootView.findViewById(R.id.menu_img);

		alphaBg = rootView.findViewById(R.id.alpha_bg);

		// 雪区名字
		areaText = (TextView) rootView.findViewById(R.id.menu_area);

		topLine = rootView.findViewById(R.id.v_snowpack_top_line);
		topLine.getBackground().setAlpha(0);

		rootView.findViewById(R.id.menu_space).setOnClickListener(this);
	}

	/**
	 * Above 120 the shadow overlay is hidden; at 120 or below it is shown. The same 0–255 alpha
	 * goes to both the bar background and the top line, e.g. 200 hides the shadow and draws both
	 * at 200/255.
	 */
	public void setAlpha(int alpha) {
		if (alpha > 120) {
			alphaBg.setVisibility(GONE);
		} else {
			alphaBg.setVisibility(VISIBLE);
			alphaBg.setBackgroundResource(R.drawable.skiarea_img_top_shadow);
		}
		this.getBackground().setAlpha(alpha);
		topLine.getBackground().setAlpha(alpha);
	}


	/**
	 * A null id, or an id with no match, falls back to the first area, so AreaProvider must return
	 * at least one area. The scan runs to the end, so if two areas shared an id the last one would
	 * be chosen.
	 */
	public void selectArea(Integer areaId) {
		this.areaList = AreaProvider.getAreas();
		AreaInfo targetArea = null;
		if (areaId == null) {
			targetArea = areaList.get(0);
		} else {
			for (AreaInfo area : this.areaList) {
				if (area.getAreaid() == areaId) {
					targetArea = area;
				}
			}
		}

		this.setArea(targetArea == null ? this.areaList.get(0) : targetArea);
	}

	/**
	 * 加载雪区的站点信息
	 */
	private void loadPlaceItems(AreaInfo area) {
		// An area without places sends the listener nothing.
		if (area.getPlacelist() == null || area.getPlacelist().size() <= 0)
			return;

		// Cached snowpacks are used first. Otherwise each place becomes a placeholder Snowpack
		// with only name and place id set, so the listener gets one entry per place before the
		// request returns.
		List<Snowpack> cached = SnowpackCache.getSnowpacks(area.getAreaid());
		if (cached != null && cached.size() > 0) {
			if (topbarListener != null) {
				topbarListener.onPlacesLoaded(cached);
			}
		} else {
			ArrayList<Snowpack> places = new ArrayList<Snowpack>();
			for (Place place : area.getPlacelist()) {
				Snowpack block = new Snowpack();
				block.setName(place.getName());
				block.setPlaceid(place.getPlaceid());
				places.add(block);
			}
			if (topbarListener != null) {
				topbarListener.onPlacesLoaded(places);
			}
		}
	}

	public void setArea(AreaInfo areaInfo) {
		this.currentArea = areaInfo;
		this.areaText.setText(areaInfo.getAreaname());

		loadPlaceItems(areaInfo);

		// Unsubscribing the earlier request stops a late response for the previous area from
		// reaching the listener or the cache.
		if (snowpackSubscription != null) {
			snowpackSubscription.unsubscribe();
		}
		snowpackSubscription = VipSkiService.createSnowPackAPI().getAreaSnowpacks(areaInfo.getAreaid())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(new Func1<BaseResult<List<Snowpack>>, Observable<List<Snowpack>>>() {
					@Override
					public Observable<List<Snowpack>> call(BaseResult<List<Snowpack>> result) {
						Observable<List<Snowpack>> list_bloks = Observable.empty();

						if (result.getStatus() == 1) {
							if (topbarListener != null) {
								topbarListener.onPlacesLoaded(result.getResult());
							}
							list_bloks = Observable.just(result.getResult());
						}

						return list_bloks;
					}
				})
				.observeOn(Schedulers.io())
				.subscribe(blocks -> cachePlaces(areaInfo, blocks), throwable -> logError(throwable));
	}

	/**
	 * A null result list is not written to the cache.
	 */
	static void cachePlaces(AreaInfo areaInfo, List<Snowpack> blocks) {
		if (blocks != null) {
			SnowpackCache.putSnowpacks(areaInfo.getAreaid(), blocks);
		}
	}

	private static void logError(Throwable throwable) {
	}

	public void setTopbarListener(TopbarListener listener) {
		this.topbarListener = listener;
	}

	private void callEmergency() {
		if (topbarListener != null) {
			String number = topbarListener.getPhoneNumber();
			final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			// Without CALL_PHONE the permission is requested first and the call starts only if
			// granted; with it the call starts at once. With no listener no call is made.
			if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				RxPermissions.getInstance(getContext()).request(Manifest.permission.CALL_PHONE).subscribe(granted -> startIfGranted(intent, granted));

			} else {
				getContext().startActivity(intent);
			}
		}
	}


	/**
	 * Starts the prepared call intent only when the permission request answered yes.
	 */
	final /*package*/ void startIfGranted(final Intent intent, Boolean granted) {
		if(granted) {
			getContext().startActivity(intent);
		}
	}

	/**
	 * Switches text to white and icons to their white versions; setAttOpaque switches to gray text
	 * and the red and gray icons.
	 */
	public void setAttTransparent() {
		areaText.setTextColor(0xffffffff);
		pagerText.setTextColor(0xffffffff);
		emergencyButton.setImageResource(R.drawable.skiarea_btn_first_aid_white);
		menuImage.setImageResource(R.drawable.skiarea_btn_unfold_white);
	}

	public void setAttOpaque() {
		areaText.setTextColor(Color.parseColor("#666666"));
		pagerText.setTextColor(Color.parseColor("#666666"));
		emergencyButton.setImageResource(R.drawable.skiarea_btn_first_aid_red);
		menuImage.setImageResource(R.drawable.skiarea_btn_unfold_gray);
	}


	private void showAreaDialog() {
		// The dialog is built once with the areaList of that moment and then reused, so selectArea
		// must have run first for areaList to be set.
		if (areaDialog == null) {
			areaDialog = new AreaChooseDialog(getContext(), areaList, new AreaChooseDialog.AreaSelectListener() {
				@Override
				public void onAreaSelected(AreaInfo area) {
					setArea(area);
				}
			});
		}
		areaDialog.show();
	}

	public void updatePagerText(int position) {
		// Pages count from 0 and the label from 1: position 2 in an area with 7 places shows
		// "3/7". Needs currentArea, which onPageSelected checks before calling.
		this.pagerText.setText((position + 1) + "/" + currentArea.getPlacecount());
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
			// Only the settling state clears image memory; dragging and idle do nothing.
			case ViewPager.SCROLL_STATE_SETTLING:
				VipImageLoader.getInstance().clearMemory(getContext());
				LogUtil.e("clear  memory");
				break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (currentArea != null) {
			updatePagerText(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_space:
				showAreaDialog();
				break;
			case R.id.btn_emergency:
				callEmergency();
				break;
		}
	}


	public AreaInfo getCurrentArea() {
		return currentArea;
	}

	public interface TopbarListener {
		/**
		 * 当Topbar加载了雪区的站点数据会使用此接口通知
		 */
		void onPlacesLoaded(List<Snowpack> blocks);

		/**
		 * 获取当前雪区的紧急电话号码
		 */
		String getPhoneNumber();

	}
}
