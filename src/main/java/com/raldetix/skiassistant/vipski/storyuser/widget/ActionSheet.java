/*
 * DialogFragment that builds its sheet in code: one TextView per OtherBtnTitleStyle, then a grey
 * cancel TextView, stacked in a vertical LinearLayout on a title-less dialog pinned to the
 * window's bottom at full width. The Builder fills the fields of a fresh instance and shows it
 * under the tag ActionSheet. Titles, colours, the cancel title and the outside-touch flag go into
 * the saved state and are rebuilt from it when the fragment is recreated. The listener is not
 * saved, so a recreated sheet has no listener to call.
 */
package com.raldetix.skiassistant.vipski.storyuser.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of buttons at the bottom of the screen, with a cancel button under them. A tap on a
 * button closes the sheet and reports the button's index; closing it otherwise counts as cancel.
 */
public class ActionSheet extends DialogFragment {

    private String cancelTitle;
    private OtherBtnTitleStyle[] buttons;
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    /**
     * Starts true and is cleared only by an option button. Closing through the cancel button, the
     * back key or an outside touch therefore reports isCancel true.
     */
    private boolean cancelled = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // buttons is null when the fragment was recreated without the Builder, which starts it as
        // an empty array; the saved bundle then restores the sheet.
        if (buttons == null && savedInstanceState != null) {
            String[] titles = savedInstanceState.getStringArray("actionSheetTitles");
            int[] colors = savedInstanceState.getIntArray("actionSheetColors");
            // A missing titles array gives no option buttons. Colours are read at the same index,
            // so the two saved arrays must have equal length.
            buttons = new OtherBtnTitleStyle[titles == null ? 0 : titles.length];
            for (int i = 0; i < buttons.length; i++) {
                buttons[i] = new OtherBtnTitleStyle(titles[i], colors[i]);
            }
            cancelTitle = savedInstanceState.getString("actionSheetCancelTitle");
            cancelableOnTouchOutside = savedInstanceState.getBoolean("actionSheetCancelableOnTouchOutside");
        }
        Dialog dialog = new Dialog(getActivity());
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        // Button i reports index i, counting from 0 in the order given to setOtherButtonTitles.
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            panel.addView(button(buttons[i].title, buttons[i].color, v -> {
                // Cleared before dismiss so that onDismiss, which follows from it, reports the
                // sheet as not cancelled.
                cancelled = false;
                dismiss();
                if (listener != null) {
                    listener.onOtherButtonClick(this, index);
                }
            }));
        }
        View cancel = button(cancelTitle, Color.GRAY, v -> dismiss());
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = 16;
        panel.addView(cancel);
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        // Bottom gravity plus a match-parent width makes the panel span the bottom edge, with
        // height wrapping the buttons.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private TextView button(String title, int color, View.OnClickListener onClick) {
        TextView button = new TextView(getActivity());
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText(title);
        button.setTextColor(color);
        button.setTextSize(17);
        button.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, 30 above and below each title, while the text size of 17 is in
        // sp.
        button.setPadding(0, 30, 0, 30);
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(onClick);
        return button;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Titles and colours are saved as parallel arrays and are rebuilt pairwise in
        // onCreateDialog.
        if (buttons != null) {
            String[] titles = new String[buttons.length];
            int[] colors = new int[buttons.length];
            for (int i = 0; i < buttons.length; i++) {
                titles[i] = buttons[i].title;
                colors[i] = buttons[i].color;
            }
            outState.putStringArray("actionSheetTitles", titles);
            outState.putIntArray("actionSheetColors", colors);
        }
        outState.putString("actionSheetCancelTitle", cancelTitle);
        outState.putBoolean("actionSheetCancelableOnTouchOutside", cancelableOnTouchOutside);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including one after an option click; cancelled tells the two
        // apart.
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final ActionSheet sheet = new ActionSheet();

        private Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            // Starts empty, so a sheet given no options shows only the cancel button.
            sheet.buttons = new OtherBtnTitleStyle[0];
        }

        public Builder setCancelButtonTitle(String title) {
            sheet.cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(OtherBtnTitleStyle... buttons) {
            sheet.buttons = buttons;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            sheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            // Returning the shown sheet lets callers dismiss it later.
            sheet.show(fragmentManager, "ActionSheet");
            return sheet;
        }
    }

    /** A button's title and text colour (blue when none is given). */
    public static class OtherBtnTitleStyle {
        private final String title;
        private final int color;

        public OtherBtnTitleStyle(String title) {
            // A fully opaque ARGB colour.
            this(title, 0xff04ade5);
        }

        public OtherBtnTitleStyle(String title, int color) {
            this.title = title;
            this.color = color;
        }
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
