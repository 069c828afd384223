package com.pelvalio.swip_menu_lib.swipemenulistview;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A list row: the adapter's content view with its swipe menu at the right. Sliding the content left
 * by up to the menu's width shows the menu; a tap on a menu item is reported with its index.
 */
public class SwipeMenuLayout extends ViewGroup {

	/** Told when an item of a row's menu is tapped. */
	public interface OnMenuItemClick {
		void onMenuItemClick(SwipeMenuLayout layout, int index);
	}

	private final View contentView;
	private final LinearLayout menuView;
	private final SwipeMenu menu;
	private int menuWidth;
	private int offset;
	private boolean swipable = true;
	private boolean stickToItem = true;
	private ValueAnimator animator;
	/** The row's list position (or group position), and its child position (-1 for a group row). */
	public int position, childPosition = -1;

	public SwipeMenuLayout(View contentView, SwipeMenu menu, final OnMenuItemClick listener) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menu = menu;
		menuView = new LinearLayout(getContext());
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText(item.getTitle());
			button.setTextSize(item.getTitleSize());
			button.setTextColor(item.getTitleColor());
			button.setBackground(item.getBackground());
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			menuWidth += item.getWidth();
		}
		// the content is added last so that it is drawn over the menu
		addView(menuView);
		addView(contentView);
		setOffset(0);
	}

	public View getContentView() {
		return contentView;
	}

	public SwipeMenu getMenu() {
		return menu;
	}

	public int getMenuWidth() {
		return menuWidth;
	}

	public boolean isSwipable() {
		return swipable && menuWidth > 0;
	}

	/**
	 * Binds the row to its positions, shut.
	 *
	 * @param stickToItem true: the menu is joined to the row's right side and slides in with it;
	 *                    false: it stays fixed at the list's edge and the row slides off it
	 */
	public void bind(int position, int childPosition, boolean swipable, boolean stickToItem) {
		this.position = position;
		this.childPosition = childPosition;
		this.swipable = swipable;
		this.stickToItem = stickToItem;
		if (animator != null) {
			animator.cancel();
		}
		setOffset(0);
	}

	int getOffset() {
		return offset;
	}

	void setOffset(int value) {
		offset = Math.max(0, Math.min(menuWidth, value));
		contentView.setTranslationX(-offset);
		menuView.setTranslationX(stickToItem ? menuWidth - offset : 0);
		menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
	}

	public void smoothOpen() {
		slideTo(menuWidth);
	}

	public void smoothClose() {
		slideTo(0);
	}

	private void slideTo(int target) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(offset, target).setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams lp = contentView.getLayoutParams();
		contentView.measure(widthMeasureSpec, lp.height >= 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = contentView.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		contentView.layout(0, 0, width, b - t);
		menuView.layout(width - menuWidth, 0, width, b - t);
	}
}
