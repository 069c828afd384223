/*
 * Gives share fragments a per-platform share entry point that each subclass implements in onShare,
 * plus four helpers that pass the same title, content, link and image on to the matching method of
 * the host activity.
 */
package com.raldetix.skiassistant.vipski.share;

import com.raldetix.skiassistant.activity.ShareActivity;
import com.raldetix.skiassistant.fragment.BaseFragment;
import com.umeng.socialize.media.UMImage;

/**
 * Fragment counterpart of ShareActivity: shares through its host screen, which must be a
 * ShareActivity.
 */
public abstract class BaseShareFragment extends BaseFragment {

    /** Shares to one platform, platformType 1 微信, 2 朋友圈, 3 QQ, 4 新浪. */
    public abstract void onShare(int platformType, String title, String content, String targetUrl, UMImage umImage);

    /**
     * Each helper casts the host, so under any other activity it throws ClassCastException, and
     * once the fragment is detached getActivity() is null and the call fails; call them only while
     * attached.
     */
    protected void shareWeixin(String title, String content, String url, UMImage image) {
        ((ShareActivity) getActivity()).shareWeixin(title, content, url, image);
    }

    protected void shareWeixinCircle(String title, String content, String url, UMImage image) {
        ((ShareActivity) getActivity()).shareWeixinCircle(title, content, url, image);
    }

    protected void shareQQ(String title, String content, String url, UMImage image) {
        ((ShareActivity) getActivity()).shareQQ(title, content, url, image);
    }

    protected void shareSina(String title, String content, String url, UMImage image) {
        ((ShareActivity) getActivity()).shareSina(title, content, url, image);
    }
}
