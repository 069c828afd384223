/*
 * Carries values handed to the app at load time: user ids and a session id, app version details,
 * service URLs, timing values, and a nested Mydata of per-user strings. Getters for appversionurl,
 * showimageurl, greatplanurl, activityurl and servicetel turn null into an empty string, while
 * busurl, shopurl, partyorderurl, contactlisturl, sid and mydata come back null when unset.
 */
package com.raldetix.skiassistant.entity;

public class Loader {
    /**
     * Primitive ints read 0 when never set, so a zero user id cannot be told from a missing one.
     */
    private int appuserid;
    private int reguserid;
    private String sid;

    /**
     * The three version fields sit side by side with no check that appversionurl matches
     * appversion or appversiontype.
     */
    private int appversion;
    private int appversiontype;
    private String appversionurl;
    private int ordertimeout;

    private String servicetel;//客服电话

    public void setAppuserid(int appuserid) {
        this.appuserid = appuserid;
    }

    public void setReguserid(int reguserid) {
        this.reguserid = reguserid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setAppversion(int appversion) {
        this.appversion = appversion;
    }

    public void setAppversiontype(int appversiontype) {
        this.appversiontype = appversiontype;
    }

    public void setAppversionurl(String appversionurl) {
        this.appversionurl = appversionurl;
    }

    public void setShowimageurl(String showimageurl) {
        this.showimageurl = showimageurl;
    }

    public void setGreatplanurl(String greatplanurl) {
        this.greatplanurl = greatplanurl;
    }

    public void setBusurl(String busurl) {
        this.busurl = busurl;
    }

    public void setShopurl(String shopurl) {
        this.shopurl = shopurl;
    }

    /**
     * These URL fields are declared below the setters that assign them; Java allows this and their
     * placement changes nothing.
     */
    private String showimageurl;
    private String greatplanurl;
    private String busurl;
    private String activityurl;
    private String shopurl;

    /**
     * getMydata returns this same instance, so changes made through it alter the Loader's own
     * copy; setMydata replaces it whole.
     */
    private Mydata mydata;

    public void setMydata(Mydata mydata) {
        this.mydata = mydata;
    }

    public int getAppuserid() {
        return appuserid;
    }

    public int getReguserid() {
        return reguserid;
    }

    public String getSid() {
        return sid;
    }

    public int getAppversion() {
        return appversion;
    }

    public int getAppversiontype() {
        return appversiontype;
    }

    public String getAppversionurl() {
        return appversionurl==null?"":appversionurl;
    }

    public String getShowimageurl() {
        return showimageurl==null?"":showimageurl;
    }

    public String getGreatplanurl() {
        return greatplanurl==null?"":greatplanurl;
    }

    /**
     * No empty-string fallback here, unlike the getters above, so callers must handle null.
     */
    public String getBusurl() {
        return busurl;
    }

    public String getShopurl() {
        return shopurl;
    }

    public Mydata getMydata() {
        return mydata;
    }

    public String getActivityurl() {
        return activityurl==null?"":activityurl;
    }

    public void setActivityurl(String activityurl) {
        this.activityurl = activityurl;
    }

    public int getOrdertimeout() {
        return ordertimeout;
    }

    public void setOrdertimeout(int ordertimeout) {
        this.ordertimeout = ordertimeout;
    }
    public String getServicetel() {
        return servicetel==null?"":servicetel;
    }

    public void setServicetel(String servicetel) {
        this.servicetel = servicetel;
    }

    /** 派对订单、通讯录的地址，消息的刷新间隔 */
    private int msginterval;
    private String partyorderurl;
    private String contactlisturl;

    /**
     * Reads 0 when unset, so a caller using it as a refresh interval must deal with zero itself.
     */
    public int getMsginterval() {
        return msginterval;
    }

    public void setMsginterval(int msginterval) {
        this.msginterval = msginterval;
    }

    public String getPartyorderurl() {
        return partyorderurl;
    }

    public void setPartyorderurl(String partyorderurl) {
        this.partyorderurl = partyorderurl;
    }

    public String getContactlisturl() {
        return contactlisturl;
    }

    public void setContactlisturl(String contactlisturl) {
        this.contactlisturl = contactlisturl;
    }

    /**
     * Property names keep their underscores, as in user_skier, so any name-based mapping must use
     * them as written. All four getters return null when unset.
     */
    public static class Mydata {

        /**
         * Each value is stored as plain text; this class does no splitting or parsing of any of
         * the four.
         */
        private String user_skier;

        private String user_activity;

        private String user_sharecar;

        public void setUser_skier(String user_skier) {
            this.user_skier = user_skier;
        }

        public void setUser_sharecar(String user_sharecar) {
            this.user_sharecar = user_sharecar;
        }

        public String getUser_activity() {
            return user_activity;
        }

        public void setUser_activity(String user_activity) {
            this.user_activity = user_activity;
        }

        public String getUser_skier() {
            return user_skier;
        }

        public String getUser_sharecar() {
            return user_sharecar;
        }

        /** 点赞过的故事id，逗号分隔 */
        private String user_attitude;

        /**
         * The comma-separated text is returned as is; splitting it into ids is left to the caller,
         * who must also allow for null or empty text.
         */
        public String getUser_attitude() {
            return user_attitude;
        }

        public void setUser_attitude(String user_attitude) {
            this.user_attitude = user_attitude;
        }


    }

}
