/*
 * Builds the home screen: a pull-to-refresh list whose header holds a banner carousel, four action
 * icons and four shortcut buttons, with the find list below it. init wires the views, then sends
 * four separate server requests: the session loader, the index topics for banners and icons, the
 * find list, and the user profile. Results go into fields and into static LocalData, which later
 * clicks read for URLs and ids. Banner and icon taps both go through setAction, which turns a
 * numeric action code into an activity launch. A refresh re-runs the index and find requests and
 * stops the spinner only once both have finished.
 */
package com.raldetix.skiassistant.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.ActivityDetailActivity;
import com.raldetix.skiassistant.activity.ActivityListActivity;
import com.raldetix.skiassistant.activity.CarpoolActivity;
import com.raldetix.skiassistant.activity.FindDetailActivity;
import com.raldetix.skiassistant.activity.SkierDetailActivity;
import com.raldetix.skiassistant.activity.XueChangListActivity;
import com.raldetix.skiassistant.activity.XuejiActivity;
import com.raldetix.skiassistant.adapter.FindListAdapter;
import com.raldetix.skiassistant.dao.CommonDao;
import com.raldetix.skiassistant.dao.FindDao;
import com.raldetix.skiassistant.dao.LoginDao;
import com.raldetix.skiassistant.entity.Find;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.Loader;
import com.raldetix.skiassistant.entity.Topic;
import com.raldetix.skiassistant.entity.TopicItem;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.util.XuejiUtils;
import com.raldetix.skiassistant.view.ItemMainView;
import com.raldetix.skiassistant.widget.LoopImgs;
import com.raldetix.skiassistant.vipski.webview.WebViewActivity;
import com.alvoria.view.XListView;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends BaseFragment {

	private XListView listView;
	private LoopImgs loopImgs;
	private ItemMainView item1, item2, item3, item4;
	/**
	 * Holds item1..item4 in order, so an icon's array index is also its click tag and its index
	 * into actions and itemColor.
	 */
	private ItemMainView[] items = new ItemMainView[4];// 活动图标
	private LinearLayout shop, player, ld, xj; // 雪具商城 陪滑 他们的计划 雪记
	private FindListAdapter adapter;
	private List<Find> finds;
	private List<TopicItem> banners; // 轮播图
	private List<TopicItem> actions; // 图标的内容
	private boolean hasAccount;// 是否登录
	private AlertDialog dialog;

	/**
	 * indexOver and newsOver record which of the two refresh requests has finished; whichever
	 * finishes second stops the refresh and resets both.
	 */
	private boolean indexOver = false;
	private boolean newsOver = false;

	/**
	 * One ARGB colour per icon slot, paired by index with items, so it needs at least items.length
	 * entries.
	 */
	private int[] itemColor = { 0xffec6361, 0xff04ade5, 0xffffa417, 0xff44bfb6, };

	@Override
	protected int getLayout() {
		return R.layout.fragment_main;
	}

	@Override
	protected void init(View rootView) {
		// Sets the login flag once here; onResume turns it on later if the user logs in while this
		// fragment stays alive.
		if (LocalData.reguserid != null) {
			hasAccount = true;
		}
		listView = (XListView) rootView.findViewById(R.id.fragment_main_listview);
		// Only pull-to-refresh is used; load-more is off and its listener callback is empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(refreshListener);
		// The header must be added before setAdapter, so initHead runs first.
		initHead();
		listView.setOnItemClickListener(itemClickListener);
		adapter = new FindListAdapter(context);
		listView.setAdapter(adapter);
		loadData();
		loadIndex();
		LoadFind();
		loadUserInfo();
		initDialog();
	}

	private void initHead() {
		View headLayout = LayoutInflater.from(context).inflate(R.layout.view_main_top, null);
		loopImgs = (LoopImgs) headLayout.findViewById(R.id.fragment_main_loopimgs);
		item1 = (ItemMainView) headLayout.findViewById(R.id.fragment_main_item1);
		item2 = (ItemMainView) headLayout.findViewById(R.id.fragment_main_item2);
		item3 = (ItemMainView) headLayout.findViewById(R.id.fragment_main_item3);
		item4 = (ItemMainView) headLayout.findViewById(R.id.fragment_main_item4);
		items[0] = item1;
		items[1] = item2;
		items[2] = item3;
		items[3] = item4;
		for (int i = 0; i < items.length; i++) {
			items[i].setTag(i);
			items[i].setOnClickListener(actionListener);
		}
		shop = (LinearLayout) headLayout.findViewById(R.id.fragment_main_shop);
		player = (LinearLayout) headLayout.findViewById(R.id.fragment_main_player);
		ld = (LinearLayout) headLayout.findViewById(R.id.fragment_main_ld);
		xj = (LinearLayout) headLayout.findViewById(R.id.fragment_main_xj);
		shop.setOnClickListener(clickListener);
		player.setOnClickListener(clickListener);
		ld.setOnClickListener(clickListener);
		xj.setOnClickListener(clickListener);
		loopImgs.setOnItemClickListener(loopItemClickListener);
		listView.addHeaderView(headLayout);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the change from logged out to logged in triggers a reload, so the loader data picks
		// up the new user's lists; logging out leaves hasAccount true.
		if (!hasAccount && LocalData.reguserid != null) {
			hasAccount = true;
			loadData();
		}
	}

	private void loadData() {
		CommonDao.getInstance().load(context, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// On success the loader is copied into LocalData, giving later requests and clicks
				// the session id, app user id and URLs.
				JsonData data = new JsonData(response);
				Loader loader = data.getBean(Loader.class);
				if (loader != null) {
					LocalData.loader = loader;
					LocalData.sid = loader.getSid();
					LocalData.appuserid = loader.getAppuserid();
					if (loader.getMydata() != null) {
						initMyData(loader.getMydata());
						// The update prompt appears only when the server's app version is newer
						// than the local versionCode and the version type is 1, and only when
						// mydata was present.
						if (loader.getAppversion() > LocalData.versionCode && loader.getAppversiontype() == 1) {
							dialog.show();
						}
					}
				}
			}
		});
	}

	private void initMyData(Loader.Mydata mydata) {
		int i;
		// 关注的雪者id
		String attentionSkiers = mydata.getUser_skier();
		// 报名的活动ids
		String activities = mydata.getUser_activity();
		// Both lists are cleared first, so ids from an earlier load do not survive when the new
		// response has an empty or missing field.
		LocalData.attentionSkiers = null;
		LocalData.signactivities = null;
		if (attentionSkiers != null && !"".equals(attentionSkiers)) {
			// 存放关注的雪者id
			String[] skiers = attentionSkiers.split(",");
			for (i = 0; i < skiers.length; i++) {
				LocalData.addAttentions(Integer.valueOf(skiers[i]));
			}
		}
		if (activities != null && !"".equals(activities)) {
			// 存放报名的活动id
			String[] strings = activities.split(",");
			for (i = 0; i < strings.length; i++) {
				LocalData.addSign(Integer.valueOf(strings[i]));
			}
		}
	}

	/**
	 * 从服务器取出轮播图和图标内容
	 * 
	 * */
	private void loadIndex() {
		CommonDao.getInstance().getIndex(context, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Only status 1 is read; each topic is matched by its code, and a topic that fails
				// to parse ends the loop, leaving the remaining topics unprocessed.
				if (response.optInt("status") == 1) {
					JSONArray data = response.optJSONObject("result").optJSONArray("data");
					if (data != null) {
						for (int i = 0; i < data.length(); i++) {
							Topic topic = JSON.parseObject(data.optJSONObject(i).toString(), Topic.class);
							if (topic == null) {
								return;
							}
							if ("index_banner".equals(topic.getCode())) { // 轮播图
								banners = topic.getItems();
								loopImgs.setData(banners);
							} else if ("index_action2".equals(topic.getCode())) { // 图标
								actions = topic.getItems();
								setActions(actions);
							}
						}
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Marks the index request done whether it succeeded or failed, so a failed request
				// still lets the refresh spinner stop.
				indexOver = true;
				if (indexOver && newsOver) {
					indexOver = false;
					newsOver = false;
					listView.stopRefresh();
				}
			}
		});
	}

	private void setActions(List<TopicItem> actions) {
		// Lists with fewer than two items are ignored entirely, leaving the icons as they were.
		if (actions == null || actions.size() < 2) {
			return;
		}
		int len = actions.size();
		// 限制活动图标不超过4个
		if (len > items.length) {
			len = items.length;
		}

		for (int i = 0; i < len; i++) {
			items[i].setData(actions.get(i), itemColor[i]);
		}
	}

	/**
	 * 发现内容列表
	 */
	private void LoadFind() {
		FindDao.getInstance().getFind(context, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (JsonUtils.issuc(response)) {
					JsonData data = new JsonData(response);
					// finds is replaced as a whole, and the adapter gets the same list, so row ids
					// used in itemClickListener index into it.
					finds = data.getList(Find.class);
					adapter.setList(finds);
				}
				// 让轮播图获得焦点
				loopImgs.setFocusable(true);
				loopImgs.setFocusableInTouchMode(true);
				loopImgs.requestFocus();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Same handshake as in loadIndex, from the find request's side.
				newsOver = true;
				if (indexOver && newsOver) {
					indexOver = false;
					newsOver = false;
					listView.stopRefresh();
				}
			}
		});
	}

	/** 加载用户信息 */
	private void loadUserInfo() {
		LoginDao.getInstance().getUser(context, LocalData.reguserid, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (JsonUtils.issuc(response)) {
					if (JsonUtils.creatJSONobject(response) != null) {
						JsonData data = new JsonData(response);
						LocalData.userDetail = data.getBean(UserDetail.class);
						// The profile is also saved to a file keyed by "user" plus the registered
						// id, one file per account.
						FileUtil.saveObject(context, "user" + LocalData.reguserid, LocalData.userDetail);
					}
				}
			}

		});
	}

	private XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			loadIndex();
			LoadFind();
			// The loader is re-requested only if no earlier load has stored one.
			if (LocalData.loader == null) {
				loadData();
			}
		}

		@Override
		public void onLoadMore() {
		}
	};

	private LoopImgs.OnClickListener loopItemClickListener = new LoopImgs.OnClickListener() {

		@Override
		public void click(int position) {
			// position indexes banners, the same list passed to loopImgs.setData, so the two stay
			// aligned.
			TopicItem item = banners.get(position);
			setAction(item);
		}
	};

	private OnMainClickListener mainClickListener;

	private View.OnClickListener actionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			// The size check covers slots that setActions left unfilled when the server sent fewer
			// than four items.
			if (actions != null && position < actions.size()) {
				TopicItem item = actions.get(position);
				setAction(item);
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.fragment_main_shop:
				// When no loader has arrived yet, the bundle carries no "url" and WebViewActivity
				// opens without one.
				if (LocalData.loader != null) {
					bundle.putString("url", LocalData.loader.getShopurl());
				}
				openActivity(WebViewActivity.class, bundle);
				break;
			case R.id.fragment_main_player:
				if (mainClickListener != null) {
					// The host decides what index 1 means; without a registered listener the tap
					// does nothing.
					mainClickListener.onClick(1);
				}
				break;
			case R.id.fragment_main_ld:
				if (LocalData.loader != null) {
					bundle.putString("url", LocalData.loader.getGreatplanurl());
				}
				openActivity(WebViewActivity.class, bundle);
				break;
			case R.id.fragment_main_xj:
				openActivity(XuejiActivity.class);
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header rows report a negative id, so only rows from the adapter reach the lookup; id
			// is used as the index into finds.
			if (id < 0) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("find", JSON.toJSONString(finds.get((int) id)));
			openActivity(FindDetailActivity.class, bundle);
		}
	};

	private void setAction(TopicItem item) {
		Bundle bundle = new Bundle();
		// Action codes map to screens; codes 3 and 5 need args to be an integer string, and any
		// code not listed does nothing.
		switch (item.getAction()) {
		case 1:// url
			bundle.putString("url", item.getArgs());
			openActivity(WebViewActivity.class, bundle);
			break;
		case 2:// 学虎活动列表
			openActivity(ActivityListActivity.class);
			break;
		case 3:// 雪者详情
			bundle.putInt("skierid", Integer.valueOf(item.getArgs()));
			openActivity(SkierDetailActivity.class, bundle);
			break;
		case 5:// 学虎活动详情
			bundle.putInt("activityid", Integer.valueOf(item.getArgs()));
			openActivity(ActivityDetailActivity.class, bundle);
			break;
		case 6:// 雪场列表
			openActivity(XueChangListActivity.class);
			break;
		case 7:// 拼车列表
			openActivity(CarpoolActivity.class);
			break;
		case 9:// 学记
			openActivity(XuejiActivity.class);
			break;
		}
	}

	/**
	 * Lets the hosting screen handle taps that need to switch screens instead of opening an
	 * activity.
	 */
	public interface OnMainClickListener {
		public void onClick(int index);
	}

	public void setMainClickListener(OnMainClickListener mainClickListener) {
		this.mainClickListener = mainClickListener;
	}

	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("检测到有新版本，是否更新");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the URL at click time, from the loader that triggered the dialog.
				UpdateVersion(LocalData.loader.getAppversionurl());
			}

		});
		dialog = builder.create();
	}

	/*** 更新版本 */
	private void UpdateVersion(String url) {
		HttpUtils httpUtils = new HttpUtils();
		String state = Environment.getExternalStorageState();
		// 判断SD卡是否可用
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 取SD卡路径
			String target = Environment.getExternalStorageDirectory().getPath();
			// The APK goes to skistory.apk at the root of external storage; the first true resumes
			// a partial file, the second renames the file to the name the server sends.
			httpUtils.download(url, target + "/skistory.apk", true, // 如果目标文件存在，接着未完成的部分继续下载。
					true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
					new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// Uses the path from the result, since the rename may have changed the
							// file name.
							String apkpath = responseInfo.result.getAbsolutePath();
							XuejiUtils.InstallApk(context, apkpath);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.showShortToast(context, msg);

						}
					});
		} else {
			ToastUtil.showShortToast(context, "请检查SD卡状态");
		}
	}

}
