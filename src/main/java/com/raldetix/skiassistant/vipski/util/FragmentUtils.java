package com.raldetix.skiassistant.vipski.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

	/** Adds the fragment into the container view. */
	public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
		manager.beginTransaction().add(containerId, fragment).commit();
	}
}
