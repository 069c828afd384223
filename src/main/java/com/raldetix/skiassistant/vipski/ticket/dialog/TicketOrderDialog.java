package com.raldetix.skiassistant.vipski.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.Ticket;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;

/**
 * A ticket or card in detail (price, what it includes, pickup, use and refund notes). 立即预订 opens
 * the order screen the caller's Intent names, or the login when nobody is signed in.
 */
public class TicketOrderDialog extends Dialog implements View.OnClickListener {
	private final Intent orderIntent;

	public TicketOrderDialog(Context context, Ticket ticket, Intent orderIntent) {
		super(context);
		this.orderIntent = orderIntent;
		setContentView(R.layout.dialog_ticket_order);
		setText(R.id.xuepiao_detail_name, ticket.getName());
		setText(R.id.xuepiao_detail_price, "¥" + ticket.getPrice());
		setText(R.id.xuepiao_detail_contains, ticket.getCostdesc());
		setText(R.id.xuepiao_detail_qupiao, ticket.getGetdesc());
		setText(R.id.xuepiao_detail_shiyong, ticket.getUsedesc());
		setText(R.id.xuepiao_detail_tuipiao, ticket.getRefunddesc());
		findViewById(R.id.xuepiao_detail_cancel).setOnClickListener(this);
		findViewById(R.id.xuepiao_detail_book).setOnClickListener(this);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xuepiao_detail_book) {
			if (LoginChecker.isLoggedIn()) {
				getContext().startActivity(orderIntent);
			} else {
				LoginNavigator.toLogin(getContext());
			}
		}
		dismiss();
	}
}
