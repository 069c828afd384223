/*
 * Collects what to share, fills in defaults, and shows a channel-picker dialog on the UI thread.
 * The link gets a source=android query parameter. Blank content becomes a fixed default text, and
 * a missing image becomes a bundled thumbnail. When the user picks a channel, the link is used if
 * one is stored; if not, it is first fetched from the server for the stored item type and id. Then
 * the base class's share method for that channel runs and the dialog is dismissed. The fields
 * carry state from share() to the later channel callback, so a share() call must come before a
 * channel is selected.
 */
package com.raldetix.skiassistant.vipski.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.ShareActivity;
import com.raldetix.skiassistant.api.ShareApi;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.view.ShareDialog;
import com.umeng.socialize.media.UMImage;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShareDialogActivity extends ShareActivity implements ShareDialog.OnShareClickListener {
    private ShareDialog shareDialog;
    private String title;
    private String content;
    private String shareUrl;
    private UMImage image;
    /**
     * Item type and id are sent to the server only when no link is stored; the link-only entry
     * points set both to -1.
     */
    private int itemType;
    private long itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareDialog = new ShareDialog(context);
        shareDialog.setOnClickListener(this);
    }

    public void share(int itemType,long itemId,String title, String content, UMImage image,String url) {
        this.itemType = itemType;
        this.itemId = itemId;
        this.title = title;
        this.content = content;
        this.image = image;
        shareUrl = url;
        // The link is normalised before anything else, for example "x/a" becomes
        // "x/a?source=android" and "x/a?id=3" becomes "x/a?id=3&source=android".
        shareUrl = onShare(shareUrl);
        // Content must not be null, since trim() is called on it; content that is empty or only
        // whitespace is replaced by the default text.
        if (TextUtils.isEmpty(this.content.trim())) {
            this.content = "来自有用的滑雪助手-特价雪票，免费教学，滑雪神器";
        }
        // The default thumbnail is chosen by whether the link passed in contains "/study/".
        // Appending the source parameter never removes that substring, so the original url gives
        // the same answer.
        if(image == null) {
            if(url != null && url.contains("/study/")) {
                this.image = new UMImage(context,
                        R.drawable.share_study_icon);
            }else {
                this.image = new UMImage(context,
                        R.drawable.share_img_thumbnail);
            }
        }

        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so share()
        // can be called from background callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackClick();
            }
        });
    }

    private void onBackClick() {
        shareDialog.show();
    }

    // Tags the link with the android source parameter unless it is already present
    private String onShare(String shareUrl2) {
        // A null or empty link is returned unchanged, so onShareChannelSelected still sees it as
        // empty and fetches one from the server.
        if (!TextUtils.isEmpty(shareUrl2)
                && !shareUrl2.contains("source=android")) {
            if (!shareUrl2.contains("?")) {
                shareUrl2 += "?source=android";
            } else {
                shareUrl2 += "&source=android";
            }
        }
        return shareUrl2;
    }

    /**
     * Without a url, shareUrl stays null and picking a channel triggers requestShareUrl for this
     * item.
     */
    public void share(int itemType,long itemId,String title, String content, UMImage image){
        share(itemType,itemId,title,content,image,null);
    }

    public void shareLink(String title, String url) {
        // The empty content passed here is replaced by the default text in share().
        share(-1,-1,title, "", null,url);
    }

    public void shareContent(String title, String content, String url) {
        share(-1,-1,title, content, null,url);
    }

    public void shareWithImage(String title, String content, UMImage image, String url) {
        share(-1,-1,title, content, image, url);
    }

    public void shareWithThumbnail(String title, String content, UMImage image, String url) {
        share(-1,-1,title, content, image, url);
    }

    /**
     * Only the image is replaced before the dialog is shown again; title, content and link keep
     * the values from the last share() call.
     */
    public void setShareImage(UMImage image){
        this.image = image;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareDialog.show();
            }
        });
    }

    @Override
    public void onShareChannelSelected(int type) {
        // A link fetched earlier stays in shareUrl, so later channel picks on the same share skip
        // the request.
        if(TextUtils.isEmpty(shareUrl)){
            requestShareUrl(type);
        }else {
            doShare(type);
        }
    }

    /**
     * The only effect is dismissing the dialog on the UI thread.
     */
    public void registerSsoHandlers() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissShareDialog();
            }
        });
    }

    private void dismissShareDialog() {
        shareDialog.dismiss();
    }

    // Without a link the share url is fetched from the server for the item first
    private void requestShareUrl(final int type){
        // The channel is sent as the dialog's code plus one, so SHARE code 0 is requested as 1.
        // Only success responses are handled here.
        ShareApi.getInstance().fetchShareUrl(context, itemType, itemId, type + 1, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                JsonData jsonData = new JsonData(object);
                if(jsonData.getStatus() == 1){
                    // optString gives an empty string when "shareurl" is absent; onShare leaves
                    // that unchanged and doShare still runs with it.
                    shareUrl = jsonData.getResult().optString("shareurl");
                    shareUrl = onShare(shareUrl);
                    doShare(type);
                }else {
                    ToastUtil.show(context,"分享失败");
                }
            }
        });
    }

    /**
     * The dialog's codes 0 to 3 select a channel. Any other value shares nothing, but the dialog is
     * still dismissed below.
     */
    private void doShare(int type){
        switch (type){
            case ShareDialog.SHARE_WX:
                shareWeixin(title,content,shareUrl,image);
                break;
            case ShareDialog.SHARE_CIRCLE:
                shareWeixinCircle(title,content,shareUrl,image);
                break;
            case ShareDialog.SHARE_QQ:
                shareQQ(title, content, shareUrl, image);
                break;
            case ShareDialog.SHARE_SINA:
                shareSina(title,content,shareUrl,image);
                break;
        }
        registerSsoHandlers();
    }
}
