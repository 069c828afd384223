/*
 * Retrofit interface for the ski trace endpoints; each call returns an RxJava Observable of the
 * response wrapped in BaseResult. The list call returns summaries as ListItem, get and delete
 * address one trace by its datasign form field, and add posts a trace as a JSON string in the
 * "data" field. Add returns a SyncService.UpdateTime. The calls with form fields carry
 * @FormUrlEncoded, which Retrofit requires for @Field parameters.
 */
package com.raldetix.skiassistant.vipski.skiing.dao;

import com.raldetix.skiassistant.vipski.rxjava.service.BaseResult;
import com.raldetix.skiassistant.vipski.skiing.sync.SyncService;
import com.pelvalio.running.entity.Skitrace;

import java.io.Serializable;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface SkiingAPI {

    /**
     * A POST with no body, so no form encoding is declared.
     */
    @POST("skitrace/list")
    Observable<BaseResult<List<ListItem>>> getTraceList();

    @FormUrlEncoded
    @POST("skitrace/get")
    Observable<BaseResult<Skitrace>> getTrace(
            @Field("datasign") String datasign
    );

    @FormUrlEncoded
    @POST("skitrace/delete")
    Observable<BaseResult<Object>> deleteTrace(
            @Field("datasign") String datasign
    );

    /**
     * The whole trace goes as one JSON string in a single form field.
     */
    @FormUrlEncoded
    @POST("skitrace/add")
    Observable<BaseResult<SyncService.UpdateTime>> addTrace(
            @Field("data") String jsonString
    );

    /**
     * Summary of one stored trace; being Serializable, it can be placed in an Intent or Bundle.
     */
    class ListItem implements Serializable {
        private int datastate;
        private String datasign;
        private int reguserid;
        private long starttime;
        private long updatetime;

        public int getDatastate() {
            return datastate;
        }

        public void setDatastate(int datastate) {
            this.datastate = datastate;
        }

        public String getDatasign() {
            return datasign;
        }

        public void setDatasign(String datasign) {
            this.datasign = datasign;
        }

        public int getReguserid() {
            return reguserid;
        }

        public void setReguserid(int reguserid) {
            this.reguserid = reguserid;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
        }
    }
}
