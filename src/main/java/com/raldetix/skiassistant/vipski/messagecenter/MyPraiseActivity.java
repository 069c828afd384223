/*
 * The same screen as MyCommentActivity, but it loads "praises" and shows its own title.
 */
package com.raldetix.skiassistant.vipski.messagecenter;

/**
 * 别人对我的动态的赞。
 */
public class MyPraiseActivity extends MyCommentActivity {

	@Override
	protected String getType() {
		return "praises";
	}

	@Override
	protected String getTitleText() {
		return "赞我的";
	}
}
