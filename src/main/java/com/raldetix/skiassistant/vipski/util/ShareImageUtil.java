package com.raldetix.skiassistant.vipski.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Images for sharing, drawn from the app's own views. */
public class ShareImageUtil {

	/** The view as it is laid out, drawn into a bitmap of its size. */
	public static Bitmap viewToBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The screen's content (below the status bar) as a bitmap; null while it has no size. */
	public static Bitmap captureScreen(Activity activity) {
		View content = activity.findViewById(android.R.id.content);
		return content.getWidth() > 0 && content.getHeight() > 0 ? viewToBitmap(content) : null;
	}

	/** The share picture of a screen: what it shows now (TicketSnowpackActivity's name for captureScreen). */
	public static Bitmap getShareImage(Activity activity) {
		return captureScreen(activity);
	}
}
