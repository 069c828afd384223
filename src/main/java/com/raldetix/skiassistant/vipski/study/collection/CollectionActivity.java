/*
 * Hands a new CollectionFragment to the base activity through createFragment, then in bindFragment
 * casts it back and builds a CollectionPresenterImpl over it and a fresh CollectionModel.
 */
package com.raldetix.skiassistant.vipski.study.collection;

import android.support.v4.app.Fragment;

import com.raldetix.skiassistant.vipski.MVP.MVPBaseActivity;

public class CollectionActivity extends MVPBaseActivity {
	@Override
	protected Fragment createFragment() {
		return createCollectionFragment();
	}

	@Override
	protected void bindFragment(Fragment fragment) {
		// The cast holds only while createFragment returns a CollectionFragment.
		attachCollectionFragment(((CollectionFragment) fragment));
	}

	protected void attachCollectionFragment(CollectionFragment fragment) {
		new CollectionPresenterImpl(fragment, new CollectionModel());
	}

	protected CollectionFragment createCollectionFragment() {
		return CollectionFragment.newInstance();
	}
}
