/*
 * Holds the same session figures as Trace, but every measured value is a String and there is no
 * location field. Fields are public as well as having accessors, and no conversion or check is
 * done here, so whatever text a caller sets is kept as is.
 */
package com.raldetix.skiassistant.entity;

public class UploadTrace {
    /**
     * reguserid is the only int and reads 0 when unset, while every String field reads null.
     */
    public int reguserid;
    public String starttime;
    public String endtime;
    public String duration;//持续时间
    /**
     * Numeric values are held as text, e.g. a distance of 12.5 must be set as "12.5"; format and
     * decimal places are the caller's choice since nothing here formats them.
     */
    public String distance;//运动距离
    public String maxspeed;//最大速度
    public String maxdegree;//最大坡度
    public String fluctuatecount;//落差次数

    /**
     * Trace keeps the altitudes as int while here they are String, so copying between the two
     * needs an explicit conversion in each direction.
     */
    public String maxaltitude;
    public String minaltitude;

    public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

    public int getReguserid() {
            return reguserid;
        }

        public void setReguserid(int reguserid) {
            this.reguserid = reguserid;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getMaxspeed() {
            return maxspeed;
        }

        public void setMaxspeed(String maxspeed) {
            this.maxspeed = maxspeed;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }


        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getMaxdegree() {
            return maxdegree;
        }

        public void setMaxdegree(String maxdegree) {
            this.maxdegree = maxdegree;
        }

        public String getFluctuatecount() {
            return fluctuatecount;
        }

        public void setFluctuatecount(String fluctuatecount) {
            this.fluctuatecount = fluctuatecount;
        }

        public String getMaxaltitude() {
            return maxaltitude;
        }

        public void setMaxaltitude(String maxaltitude) {
            this.maxaltitude = maxaltitude;
        }

        public String getMinaltitude() {
            return minaltitude;
        }

        public void setMinaltitude(String minaltitude) {
            this.minaltitude = minaltitude;
        }
}
