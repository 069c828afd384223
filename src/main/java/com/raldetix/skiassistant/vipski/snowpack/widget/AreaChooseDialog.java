/*
 * Full-screen dialog that lists ski areas and reports the one the user taps. It starts with the
 * list given to the constructor. The segmented control swaps in either the locally provided area
 * list or a list fetched from the snowpack service, and both paths feed the same adapter. Tapping
 * a row passes its AreaInfo to the listener and dismisses the dialog, while the close icon
 * dismisses without a callback.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.MyBaseAdapter;
import com.raldetix.skiassistant.entity.AreaInfo;
import com.raldetix.skiassistant.vipski.rxjava.transformer.RxSchedulers;
import com.raldetix.skiassistant.vipski.rxjava.subscriber.ResultCallback;
import com.raldetix.skiassistant.vipski.rxjava.subscriber.SubscriberWrapper;
import com.raldetix.skiassistant.vipski.rxjava.service.BaseResult;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.util.AreaProvider;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;

public class AreaChooseDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.radioBtn_omestic)
    RadioButton mRadioBtnOmestic;
    @BindView(R.id.radioBtn_Foreign)
    RadioButton mRadioBtnForeign;

    /**
     * Initial list, read once in initViews; later tab switches replace the adapter contents
     * without touching this field.
     */
    private List<AreaInfo> areas;
    private AreaAdapter areaAdapter;
    private AreaSelectListener listener;
    @BindView(R.id.segmentGroup)
    SegmentedGroup mSegmentGroup;

    /**
     * Nothing is inflated here; the views exist only once onCreate runs.
     */
    public AreaChooseDialog(Context context, List<AreaInfo> data, AreaSelectListener listener) {
        super(context);

        areas = data;
        this.listener = listener;
    }

    /**
     * MATCH_PARENT in both directions with no background drawable lets the layout fill the screen
     * without the default dialog frame.
     */
    private void setupWindow(Window window) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(null);
        window.setAttributes(attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, and ButterKnife.bind needs
        // the content in place, so this order is fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_area_choose);
        ButterKnife.bind(this);
        setupWindow(getWindow());
        initViews();
    }

    private void initViews() {
        View closeView = findViewById(R.id.img_close);
        closeView.setOnClickListener(this);

        ListView areaList = (ListView) findViewById(R.id.area_list);
        areaAdapter = new AreaAdapter(getContext());
        areaList.setAdapter(areaAdapter);

        areaList.setOnItemClickListener(this);
        // Set after inflation, so a tab checked in the layout itself does not trigger a load; the
        // first list shown is the constructor's.
        mSegmentGroup.setOnCheckedChangeListener(this);

        areaAdapter.setList(areas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup unuse, int checkId) {
        switch (checkId) {
            case R.id.radioBtn_omestic:
                List<AreaInfo> areas = AreaProvider.getAreas();
                areaAdapter.setList(areas);
                break;
            case R.id.radioBtn_Foreign:
                // The result is applied in the callback, so the adapter keeps its old rows until
                // the response arrives.
                VipSkiService.createSnowPackAPI().getAreaList(1)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new SubscriberWrapper(new
                                ResultCallback<BaseResult<JsonObject>>() {
                            @Override
                            public void onResult(BaseResult<JsonObject> result) {
                                // The JSON array under "data" is turned back into text so fastjson
                                // can map it to AreaInfo objects; the parsed list replaces the
                                // whole adapter list.
                                String area = result.getResult().get("data").getAsJsonArray()
                                        .toString();

                                List<AreaInfo> areas = JSON.parseArray
                                        (area, AreaInfo.class);

                                areaAdapter.setList(areas);
                            }
                        }, getContext()));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The item comes from the adapter at the tapped position, so it belongs to whichever
            // tab's list is showing.
            listener.onAreaSelected((AreaInfo) parent.getItemAtPosition(position));
        }

        // The dialog closes even when no listener is set.
        dismiss();
    }

    public interface AreaSelectListener {
        void onAreaSelected(AreaInfo area);
    }

    @SuppressLint("InflateParams")
    private class AreaAdapter extends MyBaseAdapter<AreaInfo> {

        public AreaAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; every visible setting below is rewritten each
            // time, so no state carries over between positions.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_area, null);
            }

            TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
            nameView.setText(((AreaInfo) getItem(position)).getAreaname());

            TextView countView = (TextView) convertView.findViewById(R.id.tv_count);
            // Prefixing an empty string turns the count into text; passing the int alone would
            // make setText treat it as a string resource id.
            countView.setText("" + ((AreaInfo) getItem(position)).getPlacecount());

            View divider_bottom = convertView.findViewById(R.id.v_divider_bottom);
            View divider_center = convertView.findViewById(R.id.v_divider_center);
            View divider_top = convertView.findViewById(R.id.v_divider_top);

            // A single row shows top and bottom dividers. With several rows, the first shows top
            // and center, the last only bottom, and middle rows only center. For three rows that
            // gives top and center, then center, then bottom.
            int total = getCount();

            if (total == 1) {
                divider_top.setVisibility(View.VISIBLE);
                divider_bottom.setVisibility(View.VISIBLE);
                divider_center.setVisibility(View.GONE);
            }

            if (total > 1) {
                if (position == 0) {
                    divider_top.setVisibility(View.VISIBLE);
                    divider_center.setVisibility(View.VISIBLE);
                    divider_bottom.setVisibility(View.GONE);
                } else if (position == total - 1) {
                    divider_top.setVisibility(View.GONE);
                    divider_center.setVisibility(View.GONE);
                    divider_bottom.setVisibility(View.VISIBLE);
                } else {
                    divider_top.setVisibility(View.GONE);
                    divider_bottom.setVisibility(View.GONE);
                    divider_center.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }

}
