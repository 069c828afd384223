/*
 * Common base for fragments: onCreateView stores the host activity as context, inflates the
 * subclass's layout and passes the root to init before returning it. openActivity starts another
 * screen, with optional extras.
 */
package com.raldetix.skiassistant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: inflates {@link #getLayout()} and hands the view to {@link #init(View)}.
 */
public abstract class BaseFragment extends Fragment {

	protected Context context;

	protected abstract int getLayout();

	protected abstract void init(View rootView);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before init runs, so subclasses can already use context there.
		context = getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(getLayout(), container, false);
		init(rootView);
		return rootView;
	}

	public void openActivity(Class<?> clazz) {
		openActivity(clazz, null);
	}

	public void openActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(getActivity(), clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
