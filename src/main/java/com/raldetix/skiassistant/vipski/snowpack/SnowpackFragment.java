/*
 * Shows the snowpack places of one area as swipeable pages and handles the menu actions for the
 * page in view: share, sign, phone lookup and the user's home. Sign runs as a chain: a login
 * check, a distance check, a server sign call, a camera permission request, a photo capture,
 * in-place compression, then the sign publish screen. Publish and story results return through
 * onActivityResult, keyed by the REQUEST_ constants, and most of them refetch the current place. A
 * pending area and place can be set before loading; the area is applied when areas load or the
 * fragment is shown, and the place when the list arrives.
 */
package com.raldetix.skiassistant.vipski.snowpack;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.raldetix.skiassistant.util.LogUtil;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.ralvotro.multiphotopicker.imageloader.ImageUtils;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.config.AppConfig.PathConfig;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.action.LoginNavigator.LoginCallback;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.publish.SharePublishActivity;
import com.raldetix.skiassistant.vipski.publish.SignPublishActivity;
import com.raldetix.skiassistant.vipski.publish.model.PublishInfo;
import com.raldetix.skiassistant.vipski.publish.model.SignResult;
import com.raldetix.skiassistant.vipski.publish.view.SignResultDialog;
import com.raldetix.skiassistant.vipski.publish.view.SignResultDialog.DialogListener;
import com.raldetix.skiassistant.vipski.rxjava.service.BaseResult;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.rxjava.transformer.RxSchedulers;
import com.raldetix.skiassistant.vipski.share.BaseShareFragment;
import com.raldetix.skiassistant.vipski.snowpack.adapter.SnowpackPagerAdapter;
import com.raldetix.skiassistant.vipski.snowpack.api.SnowpackApi;
import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack;
import com.raldetix.skiassistant.vipski.snowpack.widget.SnowpackMenu;
import com.raldetix.skiassistant.vipski.snowpack.widget.SnowpackMenu.MenuListener;
import com.raldetix.skiassistant.vipski.snowpack.widget.SnowpackPagerTopbar;
import com.raldetix.skiassistant.vipski.snowpack.widget.SnowpackPagerTopbar.TopbarListener;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryUserActivity;
import com.raldetix.skiassistant.vipski.util.AreaProvider;
import com.raldetix.skiassistant.vipski.util.GeoUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SnowpackFragment extends BaseShareFragment
        implements LoginCallback, DialogListener, MenuListener, TopbarListener {
    /**
     * Folder for captured photos; it is the parent of each new capture file and is passed in every
     * PublishInfo as the camera temp path.
     */
    private static final String photoDir = PathConfig.CAMERA_DIR;
    private SnowpackMenu menu;
    private JazzyViewPager pager;
    private SnowpackPagerTopbar topbar;
    private SnowpackPagerAdapter pagerAdapter;
    /**
     * Places of the area in view, in pager order; null until onPlacesLoaded runs, and
     * getCurrentSnowpack treats null as no current place.
     */
    private List<Snowpack> snowpacks;
    /**
     * Target area and place set by setPendingSelection; each is cleared once applied, so a later
     * reload or visibility change does not jump again.
     */
    private Integer pendingArea;
    private Integer pendingPlaceId;
    /**
     * True until the first onActivityCreated finishes; setMenuVisibility checks it so that it does
     * not select a pending area before the area list has loaded.
     */
    private boolean firstLoad = true;

    private void bindViews(View rootView) {
        menu = (SnowpackMenu) rootView.findViewById(R.id.snowpack_menu);
        menu.setMenuListener(this);
        topbar = (SnowpackPagerTopbar) rootView.findViewById(R.id.snowpack_topbar);
        // The top bar starts fully hidden and fades in only as the list on a page is scrolled.
        topbar.setAlpha(0);
        pager = (JazzyViewPager) rootView.findViewById(R.id.jazzy_pager);
        pagerAdapter = new SnowpackPagerAdapter(context, pager, this);
        pager.addOnPageChangeListener(topbar);
        pagerAdapter.setPageListener(new SnowpackPagerAdapter.ScrollAlphaListener() {
            @Override
            public void onAlphaChanged(int alpha) {
                // Alpha arrives in the range 0 to 255; any visible value switches the bar to its
                // opaque style, zero switches it back to transparent, and then the alpha is
                // applied.
                if (alpha > 0) {
                    topbar.setAttOpaque();
                } else {
                    topbar.setAttTransparent();
                }
                topbar.setAlpha(alpha);
            }
        });
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the path saved in onSaveInstanceState when no path is already set, so
        // onActivityResult can still find a capture after the fragment is recreated.
        if (savedInstanceState != null && photoPath == null) {
            photoPath = savedInstanceState.getString("photo_path");
        }
        topbar.setTopbarListener(this);
        if (firstLoad) {
            // Areas load only on the first creation; the callback then selects the pending area,
            // which may be null.
            AreaProvider.load(() -> topbar.selectArea(pendingArea));
        }
        firstLoad = false;
    }

    private Snowpack getCurrentSnowpack() {
        // Returns null when the places have not loaded or the pager index lies past the list, for
        // example index 0 with an empty list.
        int position = pager.getCurrentItem();
        return snowpacks == null || position >= snowpacks.size() ? null : snowpacks.get(position);
    }

    /**
     * Returns false and opens the login screen when no user is logged in; callers just stop, and
     * onShareAfterLogin or onSignAfterLogin can resume the action afterwards.
     */
    private boolean ensureLoggedIn() {
        boolean ok = true;
        if (!LoginChecker.isLoggedIn()) {
            ok = false;
            gotoLogin();
        }
        return ok;
    }

    private void gotoLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Type 1 (sign) takes the place's sign text as its title; any other type, such as 3 for share,
     * takes the show text. Expects a current place.
     */
    private PublishInfo buildPublishInfo(int signType) {
        Snowpack snowpack = getCurrentSnowpack();
        PublishInfo info = new PublishInfo();
        info.setPlaceid(snowpack.getPlaceid());
        info.setPlacename(snowpack.getName());
        info.setReguserid(LocalData.reguserid);
        info.setType(signType);
        info.setCameraTmpPath(photoDir);
        if (signType == 1) {
            info.setTitle(snowpack.getSigntext());
        } else {
            info.setTitle(snowpack.getShowtext());
        }
        return info;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_snowpack;
    }

    @Override
    protected void init(View rootView) {
        bindViews(rootView);
    }

    @Override
    public void onPlacesLoaded(List<Snowpack> places) {
        // The adapter goes back to page 0 and keeps the area id under which it caches refreshed
        // places.
        pagerAdapter.setData(places, topbar.getCurrentArea().getAreaid());
        this.snowpacks = places;
        //刷新标题
        pager.setCurrentItem(0);
        topbar.updatePagerText(0);
        //判断是否需要跳转到指定位置
        if (pendingPlaceId != null) {
            // Pages, with animation, to the place whose id equals the pending id; if several
            // match, the last one wins, and if none matches the pager stays on page 0.
            for (int j = 0; j < this.snowpacks.size(); j++) {
                if (this.snowpacks.get(j).getPlaceid() == pendingPlaceId) {
                    pager.setCurrentItem(j, true);
                }
            }
            // Both pending values are cleared even when no place matched, so the next load starts
            // at page 0.
            pendingPlaceId = null;
            pendingArea = null;
        }
    }

    @Override
    public String getPhoneNumber() {
        Snowpack snowpack = getCurrentSnowpack();
        // Falls back to the shop phone when the place phone is null or empty; the returned value
        // can still be null or empty.
        String phoneNumber = snowpack.getTel();
        if (phoneNumber == null || phoneNumber.equals("")) {
            phoneNumber = snowpack.getShoptel();
        }
        return phoneNumber;
    }
    //===============================
    //* SnowpackMenu Callback
    //===============================

    @Override
    public void onMenuOpened(SnowpackMenu menu) {
        Snowpack snowpack = getCurrentSnowpack();
        menu.setSnowpackData(snowpack);
    }

    @Override
    public void onShareClicked(SnowpackMenu menu) {
        // Share and sign both need a place in view; when none is loaded a toast is shown and the
        // menu stays open.
        if (getCurrentSnowpack() == null) {
            ToastUtil.show(getContext(), R.string.no_snowpack_info);
        } else {
            gotoSharePublish();
            menu.closeMenu();
        }
    }

    /**
     * Request codes for onActivityResult; together with REQUEST_CAMERA_RESULT (0) and
     * REQUEST_STORY (3) each result case has its own value.
     */
    public static final int REQUEST_SIGN = 1; //签到
    public static final int REQUEST_SHARE = 2; //分享

    private void gotoSharePublish() {
        if (ensureLoggedIn()) {
            Intent intent = new Intent(context, SharePublishActivity.class);
            // Type 3 is the share publish, see buildPublishInfo.
            intent.putExtra("publish_info", buildPublishInfo(3));
            startActivityForResult(intent, REQUEST_SHARE);
        }
    }

    @Override
    public void onSignClicked(SnowpackMenu menu) {
        if (getCurrentSnowpack() == null) {
            ToastUtil.show(getContext(), R.string.no_snowpack_info);
        } else {
            if (ensureLoggedIn()) {
                Snowpack snowpack = getCurrentSnowpack();
                // Sign is allowed only when the device position stored in LocalData lies within
                // the place's radius of the place's coordinates.
                if (!GeoUtils.isWithinRange(LocalData.latitude, LocalData.longitude, snowpack.getRadius(), snowpack.getLatitude(), snowpack.getLongitude())) {
                    ToastUtil.show(context, R.string.sign_tip);
                } else {
                    // The server records the sign first, and only a successful response moves on
                    // to the camera, so no photo is taken for a rejected sign.
                    SnowpackApi.getInstance().signSnowpack(snowpack.getPlaceid(), getContext(), new ResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (JsonUtils.issuc(response)) {
                                requestCameraPermission();
                                // The menu is null when the flow restarts through
                                // onSignAfterLogin.
                                if (menu != null) {
                                    menu.closeMenu();
                                }
                            } else {
                                JsonUtils.onfailure(getContext(), response);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }
                    });
                }
            }
        }
    }

    //申请相机权限
    private void requestCameraPermission() {
        // Asks for camera access at runtime and passes the grant result to takePhoto.
        RxPermissions.getInstance(context)
                .request(Manifest.permission.CAMERA)
                .subscribe(this::takePhoto);
    }

    public static final int REQUEST_STORY = 3;

    private void takePhoto(Boolean granted) {
        if (granted) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Names the capture after the current time in milliseconds, so each attempt writes its
            // own file in photoDir.
            File file = new File(photoDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
            // For a new name the missing folders are created; a file that already has the name is
            // deleted so the camera writes a fresh one.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                if (file.exists()) {
                    file.delete();
                }
            }
            // The path is stored before the camera launches because onActivityResult reads it back
            // from this field, not from the returned intent.
            photoPath = file.getPath();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(cameraIntent, REQUEST_CAMERA_RESULT);
        } else {
            ToastUtil.show(context, "请设置摄像头权限");
        }
    }

    /**
     * Output path of the latest capture; it is kept across recreation under the key photo_path.
     */
    private String photoPath;
    private static final int REQUEST_CAMERA_RESULT = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", photoPath);
    }

    public void refreshSnowpack() {
        Snowpack snowpack = getCurrentSnowpack();
        // Refetches the place in view on the schedulers from RxSchedulers and swaps the result
        // into the adapter; expects a current place.
        VipSkiService.createSnowPackAPI()
                .getSnowpackDetail(snowpack.getPlaceid())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onRefreshResult,
                        SnowpackFragment::onRefreshError);
    }

    private void onRefreshResult(BaseResult<Snowpack> result) {
        // Only status 1 updates the page; any other status is dropped without a message.
        if (result.getStatus() == 1) {
            LogUtil.e("snow packet Result = " + result.getResult().toString());
            pagerAdapter.updateSnowpack(result.getResult());
        }
    }

    private static void onRefreshError(Throwable error) {
        LogUtil.e("snow packet Resul", error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA_RESULT:
                // The sign flow goes on only when the camera reports success and a path is known;
                // a cancelled capture ends it with nothing published.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(photoPath)) {
                    Intent intent = new Intent(context, SignPublishActivity.class);
                    intent.putExtra("publish_info", buildPublishInfo(1));
                    ImageItem item = new ImageItem();
                    item.sourcePath = photoPath;
                    // The photo is compressed and overwritten before the publish screen opens, and
                    // the item goes into SharePublishActivity's static selectedImages list.
                    processPhoto(photoPath);
                    SharePublishActivity.selectedImages.add(item);
                    startActivityForResult(intent, REQUEST_SIGN);
                }
                break;
            //签到后的游记
            case REQUEST_SIGN:
                if (resultCode == Activity.RESULT_OK) {
                    // The dialog appears only when a SignResult comes back, with this fragment as
                    // its listener; the place is refetched either way.
                    if (data != null) {
                        SignResult result = (SignResult) data.getSerializableExtra("publish_sign_result");
                        if (result != null) {//签到成功后
                            SignResultDialog dialog = new SignResultDialog(context, result, this, getCurrentSnowpack().getName());
                            dialog.show();
                        }
                    }
                    refreshSnowpack();
                }
                break;
            //分享后游记
            case REQUEST_SHARE:
                if (resultCode == Activity.RESULT_OK) {
                    refreshSnowpack();
                }
                break;
            case REQUEST_STORY:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A position extra means one story was removed, and it is dropped locally
                        // when in range (for example position 2 in a list of 3); with no data at
                        // all, the place is refetched instead.
                        int index = data.getIntExtra("position", -1);
                        if (index != -1) {
                            if (getCurrentSnowpack().getStorylist().size() > index) {
                                getCurrentSnowpack().getStorylist().remove(index);
                                pagerAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        refreshSnowpack();
                    }
                }
                break;
        }
    }

    // 处理拍摄的照片并写回原路径
    private void processPhoto(String sourcePath) {
        // Compresses the image and writes it back over the same path, then frees the bitmap's
        // pixels.
        Bitmap bitmap = ImageUtils.compressImage(sourcePath);
        ImageUtils.saveBitmap(bitmap, sourcePath);
        bitmap.recycle();
    }

    @Override
    public void onUserHomeClicked(SnowpackMenu menu) {
        if (ensureLoggedIn()) {
            StoryUserActivity.launch(context, LocalData.reguserid);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the resumed fragment is registered to receive the after-login callbacks.
        LoginNavigator.current = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginNavigator.current = this;
    }

    @Override
    public void onShareAfterLogin() {
        gotoSharePublish();
    }

    @Override
    public void onSignAfterLogin() {
        // Passes null as the menu; onSignClicked then skips closing it.
        onSignClicked(null);
    }

    private SignCompleteListener listener;

    public SignCompleteListener getListener() {
        return listener;
    }

    public void setListener(SignCompleteListener listener) {
        this.listener = listener;
    }

    public interface SignCompleteListener {
        public void onSignComplete();
    }

    /**
     * Only stores the target: the area is applied by the area-load callback or by
     * setMenuVisibility, and the place by onPlacesLoaded.
     */
    public void setPendingSelection(int areaId, int pointId) {
        pendingArea = areaId;
        pendingPlaceId = pointId;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The root view is shown or hidden along with menu visibility; a pending area is selected
        // here only after the first onActivityCreated, because before that the area-load callback
        // selects it.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
            if (pendingArea != null && !firstLoad) {
                topbar.selectArea(pendingArea);
                pendingArea = null;
            }
        }
    }

    @Override
    public void onShare(int platformType, String title, String content, String targetUrl, UMImage umImage) {
        // Codes 1 to 4 map in turn to shareWeixin, shareWeixinCircle, shareQQ and shareSina; any
        // other code shares nothing.
        switch (platformType) {
            case 1:
                shareWeixin(title, content, targetUrl, umImage);
                break;
            case 2:
                shareWeixinCircle(title, content, targetUrl, umImage);
                break;
            case 3:
                shareQQ(title, content, targetUrl, umImage);
                break;
            case 4:
                shareSina(title, content, targetUrl, umImage);
                break;
        }
    }

    /**
     * Hide snowpack menu if it is opened.
     */
    public void hideMenu() {
        if (menu != null && menu.isMenuOpen()) {
            menu.closeMenu();
        }
    }

}
