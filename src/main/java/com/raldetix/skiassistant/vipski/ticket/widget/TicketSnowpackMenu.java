/*
 * Two-button tab switch for the ticket screen in which the disabled button marks the current
 * choice. The left button starts selected. A click flips the enabled state of both buttons,
 * recolours them and reports the clicked button's index to the MenuListener.
 */
package com.raldetix.skiassistant.vipski.ticket.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.common.ViewContracts;

/**
 * 雪票-菜单
 */

public class TicketSnowpackMenu extends LinearLayout implements View.OnClickListener, ViewContracts.MenuView {
    private Button leftButton;
    private Button rightButton;

    public TicketSnowpackMenu(Context context) {
        this(context, null);
    }

    public TicketSnowpackMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.widget_ticket_snowpack_menu, this);

        if (!isInEditMode()) {
            leftButton = (Button) findViewById(R.id.btn_left);
            leftButton.setOnClickListener(this);
            leftButton.setTag(BTN_INDEX.FIRST);
            // Disabled means selected, so the left button is the first choice and cannot be
            // clicked again.
            leftButton.setEnabled(false);
            updateTextColor(leftButton);

            rightButton = (Button) findViewById(R.id.btn_right);
            rightButton.setOnClickListener(this);
            rightButton.setTag(BTN_INDEX.SECOND);
            updateTextColor(rightButton);
        }
    }

    /**
     * The selected (disabled) button gets one fixed colour and the other button a second, so the
     * text colour follows the selection.
     */
    private void updateTextColor(Button button) {
        if(!button.isEnabled()) {
            button.setTextColor(Color.parseColor("#04ade5"));
        } else {
            button.setTextColor(Color.parseColor("#666666"));
        }
    }

    public interface MenuListener {
        void onSelected(BTN_INDEX index);
    }

    private MenuListener menuListener;

    @Override
    public void onClick(View v) {
        // Android does not deliver clicks to a disabled button, so the clicked button was the
        // unselected one. Toggling both swaps the selection: clicking right while left is selected
        // leaves right disabled and left enabled.
        leftButton.setEnabled(!leftButton.isEnabled());
        rightButton.setEnabled(!rightButton.isEnabled());

        updateTextColor(leftButton);
        updateTextColor(rightButton);

        if(menuListener != null) {
            menuListener.onSelected((BTN_INDEX) v.getTag());
        }
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public enum BTN_INDEX {
        FIRST,
        SECOND
    }
}
