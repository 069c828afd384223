/*
 * Loads the stored points of one fixed record and draws them as a line on a satellite map.
 * pointsObser is subscribed twice. The first subscription queries on the io scheduler, converts
 * points to LatLng on the main thread, logs the distance between neighbouring points and draws a
 * polyline. The second picks two points by pressure, turns their pressures into heights with
 * getAltitudeByPressure and logs the height difference, ground distance and angle. init runs after
 * mapView.onCreate so the map exists, and the activity's lifecycle calls are passed on to the
 * MapView.
 */
package com.pelvalio.running;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.raldetix.skiassistant.R;
import com.pelvalio.running.db.IRecordDataSource;
import com.pelvalio.running.db.RecordDataSourceImpl;
import com.pelvalio.running.entity.Point;
import com.pelvalio.running.util.L;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MapActivity extends AppCompatActivity {
    private static final String TAG = "Map Activity";
    MapView mapView;
    private AMap aMap;

    IRecordDataSource dataSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.running_activity_map);
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        init();
        dataSource = RecordDataSourceImpl.getInstance(getApplicationContext());
        // User id 1 and the record id are fixed literals, so this screen always loads the same
        // record.
        Observable<List<Point>> pointsObser = dataSource.getPointsBySkiraceId(1, 1469096118463l);
        // subscribeOn puts the query on the io scheduler. observeOn comes before map, so the
        // conversion and the drawing both run on the main thread, where aMap is used.
        pointsObser.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<Point>, List<LatLng>>() {
                    @Override
                    public List<LatLng> call(List<Point> points) {
                        return pointList2LatLngList(points);
                    }
                })
                .subscribe(new Action1<List<LatLng>>() {
                    @Override
                    public void call(List<LatLng> latLngs) {
                        // Holds a clone of the previous point, so each log line is a distance
                        // between neighbours. For points A, B, C it logs A–B and then B–C; the
                        // first point logs nothing.
                        LatLng preLatLng = null;
                        for (LatLng temp : latLngs){
                            if (preLatLng == null){
                                preLatLng = temp.clone();
                            }else {
                                float dis = AMapUtils.calculateLineDistance(preLatLng, temp);
                                L.i("两点间距离 = " + dis);
                                preLatLng = temp.clone();

                            }
                        }
                        // Drawn once with the whole list after the loop; drawLineOnMap skips an
                        // empty list.
                        drawLineOnMap(aMap,latLngs,20,Color.parseColor("#04ade5"));
                    }
                });

        //计算坡度
        pointsObser.subscribe(new Action1<List<Point>>() {
            @Override
            public void call(List<Point> points) {
                Point upPoint = null;
                Point downPoint = null;
                for (int i = 0; i < points.size(); i++) {
                    Point temp = points.get(i);
                    // The first point becomes both upPoint and downPoint. After that, a point
                    // whose pressure is at least upPoint's replaces upPoint and leaves downPoint
                    // unchanged, and any lower-pressure point becomes downPoint. For pressures
                    // 1000, 990, 1005, 995 the loop ends with upPoint at 1005 and downPoint at
                    // 995.
                    if (upPoint == null || downPoint == null) {
                        upPoint = temp;
                    } else {
                        if (!(upPoint.getPressure() > temp.getPressure())) {
                            upPoint = temp;
                            temp = downPoint;
                        }
                    }
                    downPoint = temp;
                }
                // An empty list leaves upPoint null and ends here; otherwise downPoint is also
                // set, because both are assigned at the first point.
                if (upPoint == null) {
                    return;
                }
                double upAltitude = getAltitudeByPressure(upPoint.getPressure());
                double downAltitude = getAltitudeByPressure(downPoint.getPressure());

                double distance = AMapUtils.calculateLineDistance(downPoint.getLatlng(), upPoint.getLatlng());
                // Math.atan returns the angle in radians, from the height difference divided by
                // the straight-line ground distance between the two points.
                Log.i(TAG, "height = " + (downAltitude - upAltitude) +"  distance = " + distance +" degrees = " + Math.atan((downAltitude - upAltitude)/distance));

            }
        });
    }

    private double getAltitudeByPressure(float pressure) {
        // Returns 0 at 1013.25 and rises as pressure falls. For example, 900 gives a ratio near
        // 0.888, and (1 − 0.888^(1/5255)) × 4.433e7 is roughly 1000. Only the difference of two
        // results is used.
        return 4.433 * 10000000d * (1d - Math.pow(pressure / 1013.25, 1d / 5255d));
    }



    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check means the map is fetched and set to satellite mode only once.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        }
    }

    /**
     * MapView needs the host's lifecycle calls, so each override calls its MapView counterpart
     * after super.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    public static void drawLineOnMap(AMap aMap, List<LatLng> points, int width, int color) {
        // Nothing is drawn for a null map or a null or empty list; otherwise all the points become
        // one polyline with the given width and colour.
        if (aMap != null && points != null && points.size() != 0) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.width(width);
            polylineOptions.color(color);
            polylineOptions.addAll(points);
            aMap.addPolyline(polylineOptions);
        }
    }

    public static List<LatLng> pointList2LatLngList(List<Point> points) {
        // Builds a new list with one LatLng per Point, in the same order.
        List<LatLng> latLngs = new ArrayList<>();
        for (Point temp : points) {
            latLngs.add(temp.getLatlng());
        }
        return latLngs;
    }


}
