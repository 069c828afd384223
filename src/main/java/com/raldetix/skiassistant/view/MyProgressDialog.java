/*
 * Title-less dialog whose only content is a GifView. Its window background is transparent, nothing
 * is dimmed behind it, and touching outside does not dismiss it.
 */
package com.raldetix.skiassistant.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.raldetix.skiassistant.widget.GifView;

public class MyProgressDialog extends Dialog {
	
    public MyProgressDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        GifView gifview = new GifView(context);
        setContentView(gifview);
        
        Window window = this.getWindow();
        // ColorDrawable(0) is fully transparent, so only the GIF itself is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        setCanceledOnTouchOutside(false);
	}
}
