/*
 * Defines the contract of the ski-recording service. It holds the intent action names and extra
 * keys shared by the service, its callers and its broadcast listeners. It also declares the start,
 * pause, resume, stop, speed and auto-pause operations that the service implements.
 */
package com.pelvalio.running.service;

public interface ISkiingService {
    /**
     * The first four actions are commands sent to the service. The ACTION_UPDATE family names the
     * local broadcasts that the service sends out to listeners.
     */
    String ACTION_START = "com.pelvalio.running.service.runningservice.action.start";
    String ACTION_STOP = "com.pelvalio.running.service.runningservice.action.stop";
    String ACTION_PAUSE = "com.pelvalio.running.service.runningservice.action.pause";
    String ACTION_RESUME = "com.pelvalio.running.service.runningservice.action.resume";
    String ACTION_UPDATE = "com.pelvalio.running.service.runningservice.action.update";
    String ACTION_UPDATE_STATE = "com.pelvalio.running.service.runningservice.action.update.state";
    String ACTION_UPDATE_SPEED = "com.pelvalio.running.service.runningservice.action.update.speed";
    String ACTION_UPDATE_STOP = "com.pelvalio.running.service.runningservice.action.update.stop";
    String ACTION_UPDATE_POINT = "com.pelvalio.running.service.runningservice.action.update.point";

    /**
     * The point extra carries a LatLng in point broadcasts. The id and ski type extras carry the
     * parameters of a start command.
     */
    String EX_EXTRA_POINT = "ex_extra_point";
    String EX_EXTRA_ID = "ex_extra_id";
    String EX_EXTRA_SKI_TYPE = "ex_extra_ski_type";

    /**
     * 重置记录的数据
     */
    void resetData();

    /**
     * 开始记录的时候的入口
     *
     * @param id      用户id
     * @param skiType 滑雪类型
     */
    void startSkiiing(int id, String skiType);


    /**
     * 暂停记录的时间
     */
    void pauseSkiing();

    /**
     * 恢复记录的操作
     */
    void resumSkiing();

    /**
     * 停止记录的操作
     */
    void stopSkiing();

    /**
     * 获取当前的速度
     */
    double getCurrentSpeed();

    /**
     * 自动暂停的触发操作
     */
    void autoPase();


    void showToast(String text);
}
