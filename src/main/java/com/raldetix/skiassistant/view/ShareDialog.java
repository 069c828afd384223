/*
 * Dialog offering four share targets plus cancel, placed at the bottom of the screen. The
 * constructor inflates the layout, wires every control to one listener, and sizes the window to
 * full width. Tapping a target maps its view id to a SHARE_ constant and passes it to the
 * registered OnShareClickListener; cancel only dismisses. Choosing a target does not close the
 * dialog, so the listener decides whether to dismiss it.
 */
package com.raldetix.skiassistant.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;

/**
 * @describe 分享选项对话框，有微信，朋友圈，qq，微博
 */
public class ShareDialog extends Dialog {

    /**
     * Null until setOnClickListener is called; taps before then are ignored in click.
     */
    private OnShareClickListener shareClickListener;
    /**
     * Codes passed to OnShareClickListener.onShareChannelSelected, one for each of the four platforms.
     */
    public static final int SHARE_WX = 0, SHARE_CIRCLE = 1, SHARE_QQ = 2, SHARE_SINA = 3;

    public ShareDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent so the view can be handed to setContentView below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);

        LinearLayout wx = (LinearLayout) view.findViewById(R.id.view_share_wechat);
        LinearLayout circle = (LinearLayout) view.findViewById(R.id.view_share_friend);
        LinearLayout qq = (LinearLayout) view.findViewById(R.id.view_share_qq);
        LinearLayout sina = (LinearLayout) view.findViewById(R.id.view_share_sina);
        Button ivcancel = (Button) view.findViewById(R.id.view_share_cancel);

        wx.setOnClickListener(clickListener);
        circle.setOnClickListener(clickListener);
        qq.setOnClickListener(clickListener);
        sina.setOnClickListener(clickListener);
        ivcancel.setOnClickListener(clickListener);

        // requestWindowFeature must run before setContentView, which is why it comes after the
        // listener wiring but before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        initWindow(getWindow());
    };

    private void initWindow(Window window) {
        // MATCH_PARENT width with BOTTOM gravity stretches the dialog along the screen's bottom
        // edge, and the height follows the content.
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.BOTTOM;

        // Removing the window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawable(null);
        window.setAttributes(lp);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_share_wechat:
                    click(SHARE_WX);
                    break;

                case R.id.view_share_friend:
                    click(SHARE_CIRCLE);
                    break;

                case R.id.view_share_qq:
                    click(SHARE_QQ);
                    break;

                case R.id.view_share_sina:
                    click(SHARE_SINA);
                    break;

                case R.id.view_share_cancel:
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * position is one of SHARE_WX to SHARE_SINA (0 to 3).
     */
    private void click(int position) {
        if (shareClickListener != null) {
            shareClickListener.onShareChannelSelected(position);
        }
    }

    /** 对外提供接口 */
    public void setOnClickListener(OnShareClickListener shareClickListener) {
        // Takes a share listener rather than a View click listener and replaces any earlier one;
        // passing null stops the callbacks.
        this.shareClickListener = shareClickListener;
    }

    /** 对外接口 */
    public interface OnShareClickListener {
        /** 哪个平台被点击 */
        public void onShareChannelSelected(int position);
    }

}
