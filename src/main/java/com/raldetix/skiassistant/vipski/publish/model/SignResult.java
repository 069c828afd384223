/*
 * Reply model for a sign publish: a story id plus an optional event message block.
 * SignPublishActivity builds it from the server JSON through JsonData.getBean. It is Serializable
 * so it can ride back to the caller as an intent extra.
 */
package com.raldetix.skiassistant.vipski.publish.model;

import java.io.Serializable;

public class SignResult implements Serializable {
    private int storyid;
    /**
     * Null when the reply has no event block. SignPublishActivity checks this to decide whether to
     * attach the object to its result.
     */
    private EventmsgEntity eventmsg;

    /**
     * The two values the nested win field is compared against.
     */
    public static final int WIN = 1;
    public static final int LOSE = 0;

    public void setStoryid(int storyid) {
        this.storyid = storyid;
    }

    public void setEventmsg(EventmsgEntity eventmsg) {
        this.eventmsg = eventmsg;
    }

    public int getStoryid() {
        return storyid;
    }

    public EventmsgEntity getEventmsg() {
        return eventmsg;
    }

    /**
     * Details of the event tied to the sign: win flag plus display text fields (title, address,
     * phone, hours, message, image and page URLs, name). It is Serializable because it travels
     * inside SignResult.
     */
    public static class EventmsgEntity implements Serializable {
        private int win;
        private String title;
        private String address;
        private String tel;
        private String worktime;
        private String msg;
        private String imageurl;
        private String h5url;
        private String name;

        public void setWin(int win) {
            this.win = win;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setWorktime(String worktime) {
            this.worktime = worktime;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public void setH5url(String h5url) {
            this.h5url = h5url;
        }

        public int getWin() {
            return win;
        }

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public String getTel() {
            return tel;
        }

        public String getWorktime() {
            return worktime;
        }

        public String getMsg() {
            return msg;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getH5url() {
            return h5url;
        }

        /**
         * True only when win equals WIN (1). LOSE (0), an unset field (default 0) and any other
         * number all give false.
         */
        public boolean isWin() {
            return win == WIN;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
