/*
 * Extends the running library's skiing service with ski-specific behaviour. It names the snow pack
 * from the configured area places and the position in LocalData. When a trace finishes, it queues
 * the trace for sync and then opens the detail screen for it.
 */
package com.raldetix.skiassistant.vipski.skiing.service;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.entity.AreaInfo;
import com.raldetix.skiassistant.entity.Place;
import com.raldetix.skiassistant.vipski.skiing.detail.SkiDetailActivity;
import com.raldetix.skiassistant.vipski.skiing.sync.SyncService;
import com.raldetix.skiassistant.vipski.util.AreaProvider;
import com.raldetix.skiassistant.vipski.util.GeoUtils;
import com.pelvalio.running.entity.Skitrace;

import java.util.List;

public class SkiingService extends com.pelvalio.running.service.SkiingService{

    /**
     * Returns the name of the first area place whose radius contains the position in LocalData.
     * Scan order decides between overlapping places. Returns "" when nothing matches.
     */
    @Override
    protected String getSnowPack() {
        List<AreaInfo> poslist = AreaProvider.getAreas();
        double curlat = LocalData.latitude;
        double curlng = LocalData.longitude;

        for (AreaInfo areaInfo : poslist) {
            for (Place areaPlace : areaInfo.getPlacelist()) {
                double latitude = areaPlace.getLatitude();
                double longitude = areaPlace.getLongitude();
                double radius = areaPlace.getRadius();


                // Arguments go in this order: current latitude and longitude, then the place
                // radius, then the place coordinates.
                if (GeoUtils.isWithinRange(curlat, curlng, radius, latitude, longitude)) {
                    return areaPlace.getName();
                }
            }
        }

        return "";
    }

    @Override
    protected void complete(Skitrace skitrace) {
        SyncService.addSkitrace(this, skitrace);
        // The detail screen is identified by the trace's start time, not by the trace object, and
        // it opens only after the trace has been handed to sync.
        SkiDetailActivity.start(this, skitrace.getStarttime());
    }

    @Override
    public void showToast(final String sp) {
        // The incoming speed string is appended to a fixed label before it is shown.
        ToastUtil.show(this, "速度 + " + sp);
    }



}
