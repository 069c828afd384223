package com.raldetix.skiassistant.vipski.MVP;

/** A view that tells the user about a failed request. */
public interface ErrorView {
	void onError(Throwable e);
}
