package com.raldetix.skiassistant.vipski.MVP;

/** A view that shows a loading indicator while a request runs. */
public interface LoadingView {
	void showLoading();

	void hideLoading();
}
