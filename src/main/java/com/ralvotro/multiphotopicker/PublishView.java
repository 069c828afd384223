/*
 * A LinearLayout that inflates view_publish into itself and exposes setters for its title and
 * location text views.
 */
package com.ralvotro.multiphotopicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.ralvotro.multiphotopicker.model.PublishItem;

public class PublishView extends LinearLayout {

    private TextView titleView;
    private TextView locationView;

    public PublishView(Context context) {
        // Routes through the two-argument constructor so that initView runs, and the text views
        // exist, for either form.
        this(context, null);
    }

    public PublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_publish, this);
        titleView = (TextView) findViewById(R.id.title);
        locationView = (TextView) findViewById(R.id.tv_location);
    }

    public void setLocationName(String locationName){
        // Null or empty hides the location view. The text is still set afterwards, so a hidden
        // view is cleared as well.
        if(null == locationName || locationName.equals("")){
            locationView.setVisibility(GONE);
        } else {
            locationView.setVisibility(VISIBLE);
        }
        locationView.setText(locationName);
    }

    public void setTitile(String titile){
        if(null == titile){
            titile = "";
        }
        titleView.setText(titile);
    }

    /**
     * Declared for callers that receive a finished PublishItem; nothing in this view invokes it.
     */
    public interface PublishCallback{
        void onPublish(PublishItem item);
    }

}
