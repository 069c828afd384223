/*
 * Shows one saved ski trace on a satellite map. The fragment reads a Skitrace from its arguments,
 * fills four summary text views, decodes the trace's JSON point data, draws each up and down
 * segment in its own color and adds start and end markers. init draws everything and collects
 * every drawn point into boundsBuilder, which onMapLoaded later uses to fit the camera.
 * Screenshots are delivered to the host activity, which onAttach requires to implement the map
 * screenshot listener.
 */
package com.raldetix.skiassistant.vipski.skiing.detail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.fragment.BaseFragment;
import com.raldetix.skiassistant.util.XuejiUtils;
import com.raldetix.skiassistant.vipski.skiing.util.SkiUnitConverter;
import com.raldetix.skiassistant.vipski.skitrace.util.TraceDrawer;
import com.raldetix.skiassistant.vipski.util.GsonHolder;
import com.pelvalio.running.db.IRecordDataSource;
import com.pelvalio.running.entity.Point;
import com.pelvalio.running.entity.Skitrace;

import java.util.ArrayList;
import java.util.List;

public class SkiDetalMapFragment extends BaseFragment implements AMap.OnMapLoadedListener {

    private AMap                       map;
    private AMap.OnMapScreenShotListener screenShotListener;
    private LatLngBounds.Builder boundsBuilder;

    /**
     * Read from the "data" argument in init; when it is null, the text views and the map are left
     * empty.
     */
    private Skitrace skitrace;

    @BindView(R.id.tv_distance) TextView mTvDistance;
    @BindView(R.id.tv_time) TextView mTvTime;
    @BindView(R.id.tv_max_speed) TextView mTvMaxSpeed;
    @BindView(R.id.tv_ski_count) TextView mTvSkiCount;

    /**
     * The trace travels as a Serializable under the "data" key, which init reads back.
     */
    public static SkiDetalMapFragment newInstance( Skitrace skitrace) {
        SkiDetalMapFragment fragment = new SkiDetalMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("data",skitrace);
        fragment.setArguments(args);
        return fragment;
    }



    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement AMap.OnMapScreenShotListener, or this cast throws
        // ClassCastException.
        screenShotListener = (AMap.OnMapScreenShotListener) activity;
    }

    @Override public void setArguments(Bundle args) {
        super.setArguments(args);
    }


    @Override protected int getLayout() {
        return R.layout.fragment_skiing_detail_map;
    }

    @Override protected void init(View view) {
        ButterKnife.bind(this, view);
        // The map is kept in a field, so a repeated init reuses it instead of looking up the child
        // SupportMapFragment again.
        if (map == null) {
            map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        }
        map.setMapType(AMap.MAP_TYPE_SATELLITE);
        // The load callback moves the camera using boundsBuilder, which the drawTrace calls below
        // fill.
        map.setOnMapLoadedListener(this);
        map.getUiSettings().setZoomControlsEnabled(false);

        skitrace = (Skitrace) getArguments().getSerializable("data");
        if (skitrace != null) {
            mTvDistance.setText(SkiUnitConverter.format(SkiUnitConverter.convertDistance(skitrace.getDistance())));
            // Traces whose source is "ios" have their duration multiplied by 1000 before
            // formatting, so 90 becomes 90000; every other source is formatted as stored.
            if (skitrace.getSource().equals("ios")) {
                mTvTime.setText(XuejiUtils.formatTime(skitrace.getDuration() * 1000));
            } else {
                mTvTime.setText(XuejiUtils.formatTime(skitrace.getDuration()));
            }
            mTvMaxSpeed.setText(SkiUnitConverter.format(SkiUnitConverter.convertSpeed(skitrace.getMaxspeed())));
            mTvSkiCount.setText(skitrace.getSkicount() + "");

            // pointdata is JSON for MapPoints: one point list plus up and down lists of index
            // pairs into that list.
            IRecordDataSource.MapPoints mapPoints = GsonHolder.getGson().fromJson(skitrace.getPointdata(),
                    IRecordDataSource.MapPoints.class);
            LogUtil.d(mapPoints);
            List<Point> points = mapPoints.getPoints();
            List<Integer> downIndexes = mapPoints.getDown();
            List<Integer> upIndexes = mapPoints.getUp();
            // A new builder on each init makes the bounds cover only this trace's drawn points.
            boundsBuilder = LatLngBounds.builder();
            drawTrace(points, upIndexes, true);
            drawTrace(points, downIndexes, false);


            // The markers use the first and last entries of the whole point list, whichever
            // segments were drawn.
            MarkerOptions start = new MarkerOptions();
            start.position(points.get(0).getLatlng());
            start.icon(BitmapDescriptorFactory.fromResource(R.drawable.xueji_icon_first));
            map.addMarker(start);
            MarkerOptions end = new MarkerOptions();
            end.position(points.get(points.size() - 1).getLatlng());
            end.icon(BitmapDescriptorFactory.fromResource(R.drawable.xueji_icon_end));
            map.addMarker(end);
        }
    }

    // indexes holds pairs of start/end positions into points
    private void drawTrace(List<Point> points, List<Integer> indexes, boolean isUp) {
        if (!indexes.isEmpty()) {
            // Steps by two, so each pass takes a start and an end index and draws the points
            // between them inclusive; for example, [3, 7, 12, 15] draws points 3 to 7 and points
            // 12 to 15 as two separate lines.
            for (int i = 0; i < indexes.size(); i+=2) {
                List<LatLng> trace = new ArrayList<>();
                Integer startIdex = indexes.get(i);
                Integer endIndex = indexes.get(i + 1);
                for (int j = startIdex; j <= endIndex; j++) {
                    LatLng latLng = points.get(j).getLatlng();
                    trace.add(latLng);
                    // Every drawn point widens the bounds, so the camera fit in onMapLoaded covers
                    // all up and down segments together.
                    boundsBuilder.include(latLng);
                }
                if (isUp) {
                    TraceDrawer.draw(map, trace, 20, Color.parseColor("#ff8400"));
                } else {
                    TraceDrawer.draw(map, trace, 20, Color.parseColor("#04ade5"));
                }
            }

        }
    }


    /**
     * The screenshot result goes to the host activity's listener captured in onAttach.
     */
    public void takeScreenshot() {
        map.getMapScreenShot(screenShotListener);
    }

    @Override public void onMapLoaded() {
        final LatLngBounds bounds = boundsBuilder.build();
        // Fits the camera to every drawn point, with 80 pixels of padding around the bounds.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));

    }
}
