package com.raldetix.skiassistant.vipski.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/** A titled list of items (shown by toString) with one checked; tapping an item tells the listener. */
public class SelectDialog<T> extends Dialog implements AdapterView.OnItemClickListener {

	private final ListView listView;
	private List<T> items;
	private int selection = -1;
	private OnSelectListener<T> listener;

	public SelectDialog(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	public SelectDialog<T> withTitle(String title) {
		setTitle(title);
		return this;
	}

	public SelectDialog<T> withItems(List<T> items) {
		this.items = items;
		listView.setAdapter(new ArrayAdapter<T>(getContext(), android.R.layout.simple_list_item_single_choice, items));
		return withSelection(selection);
	}

	public SelectDialog<T> withSelection(int index) {
		selection = index;
		if (items != null && index >= 0) {
			listView.setItemChecked(index, true);
			listView.setSelection(index);
		}
		return this;
	}

	public SelectDialog<T> withListener(OnSelectListener<T> listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.onSelect(this, position, items.get(position));
		}
	}

	public interface OnSelectListener<T> {
		void onSelect(SelectDialog dialog, int index, T value);
	}
}
