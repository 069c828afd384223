/*
 * Two-wheel overlay for picking a place inside an area. placeWheel lists the areas from
 * AreaProvider and areaWheel lists the places of the selected area. Turning placeWheel swaps the
 * list shown by areaWheel. Save reports the chosen Place to the listener and hides the overlay,
 * while cancel or a tap on the select layout only hides it. The area list is read once, at
 * construction.
 */
package com.raldetix.skiassistant.vipski.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.AreaInfo;
import com.raldetix.skiassistant.entity.Place;
import com.raldetix.skiassistant.vipski.util.AreaProvider;
import com.raldetix.skiassistant.widget.datepicker.OnWheelChangedListener;
import com.raldetix.skiassistant.widget.datepicker.WheelView;
import com.raldetix.skiassistant.widget.datepicker.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class SnowPackPicker extends FrameLayout implements View.OnClickListener, OnWheelChangedListener {

       private WheelView placeWheel, areaWheel;


    /**
     * Loaded once in initView; both adapters and getArea index into this same list.
     */
    private List<AreaInfo> areas;

    private PlaceAdapter placeAdapter;
    private OnPickerClickListener pickerListener;

    public void setOnSnowPackPickerClickListener(OnPickerClickListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    public SnowPackPicker(Context context) {
        this(context, null);
    }

    public SnowPackPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnowPackPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(21)
    public SnowPackPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_snowpack_picker, this);
        areas = AreaProvider.getAreas();

        findViewById(R.id.snowpack_picker_wheel_cancel).setOnClickListener(this);
        findViewById(R.id.snowpack_picker_wheel_save).setOnClickListener(this);
        findViewById(R.id.snow_picker_selectlayout).setOnClickListener(this);
        placeWheel = (WheelView) findViewById(R.id.snowpack_picker_place);
        areaWheel = (WheelView) findViewById(R.id.snowpack_picker_area);
        // placeWheel shows area names and areaWheel shows place names; getArea reads the two
        // wheels in that order.
        placeWheel.setViewAdapter(new AreaAdapter(getContext()));

        // Starts with the first area's places to match placeWheel's initial item 0. An empty area
        // list throws here.
        placeAdapter = new PlaceAdapter(getContext(), areas.get(0).getPlacelist());
        areaWheel.setViewAdapter(placeAdapter);

        placeWheel.setVisibleItems(8);
        // Only placeWheel has a listener, because getArea reads areaWheel's position when Save is
        // pressed.
        placeWheel.addChangingListener(this);

        areaWheel.setVisibleItems(8);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.snowpack_picker_wheel_cancel:
                this.setVisibility(GONE);
                break;
            case R.id.snowpack_picker_wheel_save:
                if (pickerListener != null) {
                    // Example: placeWheel on item 2 and areaWheel on item 1 reports the second
                    // place of the third area.
                    pickerListener.onPicked(this, getArea());
                }
                this.setVisibility(GONE);
                break;
            // The select layout dismisses the overlay just as cancel does.
            case R.id.snow_picker_selectlayout:
                this.setVisibility(GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is the new area index, so areaWheel's list becomes that area's places.
        List<Place> placelist = areas.get(newValue).getPlacelist();
        placeAdapter.updatePlaces(placelist);
    }

     public Place getArea() {
        // Looks up the area at placeWheel's position, then the place at areaWheel's position
        // within that area.
        return areas.get(placeWheel.getCurrentItem()).getPlacelist().get(areaWheel.getCurrentItem());
    }

    /**
     * Backs areaWheel and holds a replaceable list, so one adapter serves every area.
     */
    private class PlaceAdapter extends AbstractWheelTextAdapter {

        private List<Place> places;

        protected PlaceAdapter(Context context, List<Place> areas) {
            super(context);
            this.places = areas;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return places.get(index).getName();
        }


        @Override
        public int getItemsCount() {
            return places.size();
        }

        /**
         * Swaps the list, then tells the wheel the data changed (it rebuilds its rows and keeps
         * its current item within the new list).
         */
        public void updatePlaces(List<Place> places) {
            this.places = places;
            notifyDataChangedEvent();
        }
    }


    /**
     * Backs placeWheel and reads the outer areas list directly, so it indexes the same list as
     * getArea.
     */
    private class AreaAdapter extends AbstractWheelTextAdapter {


        protected AreaAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return areas.get(index).getAreaname();
        }

        @Override
        public int getItemsCount() {
            return areas.size();
        }

    }


    public interface OnPickerClickListener {
        void onPicked(View pickerView, Place area);
    }
}
