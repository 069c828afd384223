/*
 * A summary of one recorded ski session: times, distance, speeds, altitude range, counts,
 * location, type, and chart and point data kept as plain strings. The static strings give a
 * "skitrace" table and its column names. The two-argument constructor starts a new recording: it
 * derives datasign by hashing the user id and start time through encryptMD5, and it fills
 * location, source and datastate with defaults. The no-argument constructor leaves every field at
 * its Java default, to be filled later through the setters. Whatever encodes chartdata and
 * pointdata is outside this class.
 */
package com.pelvalio.running.entity;

import com.pelvalio.running.util.L;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Skitrace implements Serializable {
    /**
     * Column names keep capitalised spellings such as "RegUserID" that differ from the lower-case
     * field names below, so the two cannot be matched by name alone.
     */
    public static final String TABLE_NAME = "skitrace";

    public static final String REGUSERID = "RegUserID";
    public static final String STARTTIME = "StartTime";
    public static final String FINISHTIME = "FinishTime";
    public static final String DURATION = "Duration";
    public static final String DISTANCE = "Distance";
    public static final String MAXSPEED = "MaxSpeed";
    public static final String PAUSEDURATION = "PauseDuration";
    public static final String SKICOUNT = "SkiCount";
    public static final String MAXDEGREE = "MaxDegree";
    public static final String CREATEMONTH = "CreateMonth";
    public static final String MAXALTITUDE = "MaxAltitude";
    public static final String MINALTITUDE = "MinAltitude";
    public static final String CABLECARDISTANCE = "CablecarDistance";
    public static final String LOCATION = "Location";
    public static final String SKITYPE = "SkiType";
    public static final String DATASIGN = "DataSign";
    public static final String DATASTATE = "DataState";
    public static final String SOURCE = "Source";
    public static final String CHARTDATA = "ChartData";
    public static final String POINTDATA = "PointData";
    public static final String UPDATETIME = "UpdateTime";

    /*reguserid*/
    private int reguserid;
    /*开始时间*/
    private long starttime;
    /*结束时间*/
    private long finishtime;
    /*时长*/
    private long duration;
    /*滑行距离*/
    private double distance;
    /*极速*/
    private double maxspeed;
    /*暂停时长*/
    private  int pauseduration;
    /*总滑行趟数*/
    private  int skicount;
    /*最大角度*/
    private  double  maxdegree;
    /*月份*/
    private  String createmonth;
    /*最大海拔*/
    private double maxaltitude;
    /*最小海拔*/
    private double minaltitude;
    /*索道距离*/
    private double cablecardistance;
    /*地区*/
    private String location;
    /*滑行类型*/
    private String skitype;
    /*dataSign*/
    private String datasign;
    /*datastate*/
    private int datastate;
    /*数据来源android,website*/
    private String source;
    /*图表数据*/
    private String chartdata;
    /*点集合*/
    private String pointdata;
    /*更新时间*/
    private long updatetime;



    /**
     * Leaves datasign, location and source null and datastate 0, unlike the two-argument
     * constructor.
     */
    public Skitrace() {
        super();
    }

    public Skitrace(int reguserid, long starttime) {
        this.reguserid = reguserid;
        this.starttime = starttime;
        // The two numbers are joined with no separator before hashing: user 12 with start 1000
        // gives "121000", and so does user 1 with start 21000, so those two traces get the same
        // sign.
        this.datasign = encryptMD5(""+reguserid+starttime);
        // The computed sign is passed to L.e under the tag "md5".
        L.e("md5",this.datasign);
        // Defaults for a new recording: a fixed location label, the source "android" and datastate
        // -2, all of which can be replaced later through the setters.
        this.location = "未知雪场";
        this.source = "android";
        this.datastate = -2;
    }
    /**
     * Hashes the string's bytes, taken in the platform default charset, with MD5 and returns 32
     * lower-case hex characters. It returns null only when no MD5 provider exists, and a null
     * argument throws NullPointerException at getBytes.
     */
    public static String encryptMD5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(str.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : bs) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints
                // "ff". Values under 16 get a leading 0 so that each byte fills exactly two
                // characters: 10 prints as "0a".
                int i = b & 0xff;
                if (i < 0x10)
                    stringBuffer.append(0);
                stringBuffer.append(Integer.toHexString(i));
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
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

    /**
     * Changing the start time or the user id after construction does not recompute datasign, which
     * stays tied to the values given to the constructor.
     */
    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(long finishtime) {
        this.finishtime = finishtime;
    }

    public long getDuration() {
        return duration;
    }



    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getMaxspeed() {
        return maxspeed;
    }

    public void setMaxspeed(double maxspeed) {
        this.maxspeed = maxspeed;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getSkicount() {
        return skicount;
    }

    public void setSkicount(int skicount) {
        this.skicount = skicount;
    }

    public double getMaxdegree() {
        return maxdegree;
    }

    public void setMaxdegree(double maxdegree) {
        this.maxdegree = maxdegree;
    }

    public String getCreatemonth() {
        return createmonth;
    }

    public void setCreatemonth(String createmonth) {
        this.createmonth = createmonth;
    }

    public double getMaxaltitude() {
        return maxaltitude;
    }

    public void setMaxaltitude(double maxaltitude) {
        this.maxaltitude = maxaltitude;
    }

    public double getMinaltitude() {
        return minaltitude;
    }

    public void setMinaltitude(double minaltitude) {
        this.minaltitude = minaltitude;
    }

    public int getPauseduration() {
        return pauseduration;
    }

    public void setPauseduration(int pauseduration) {
        this.pauseduration = pauseduration;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getSkitype() {
        return skitype;
    }

    public void setSkitype(String skitype) {
        this.skitype = skitype;
    }

    public double getCablecardistance() {
        return cablecardistance;
    }

    public void setCablecardistance(double cablecardistance) {
        this.cablecardistance = cablecardistance;
    }

    public int getDatastate() {
        return datastate;
    }

    public void setDatastate(int datastate) {
        this.datastate = datastate;
    }

    public String getDatasign() {
        return datasign;
    }

    /**
     * Replaces the sign outright; nothing here checks that it matches reguserid and starttime.
     */
    public void setDatasign(String datasign) {
        this.datasign = datasign;
    }

    public String getPointdata() {
        return pointdata;
    }

    public void setPointdata(String pointdata) {
        this.pointdata = pointdata;
    }

    public String getChartdata() {
        return chartdata;
    }

    public void setChartdata(String chartdata) {
        this.chartdata = chartdata;
    }
}
