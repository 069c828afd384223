package com.raldetix.skiassistant.vipski.snowpack.model;

import java.util.ArrayList;

/**
 * One resort's snowpack page (snowpack/detail, snowpack/list; read with Gson): its place, sign-in
 * radius, texts of the sign and share buttons, phone numbers, background and stories.
 */
public class Snowpack {

    private int placeid;
    private String name;
    private String signtext;
    private String showtext;
    private String tel;
    private String shoptel;
    private double radius;
    private double longitude;
    private double latitude;
    private String bgimageurl;
    private ArrayList<SnowpackStoryItem> storylist;

    public int getPlaceid() {
        return placeid;
    }

    public void setPlaceid(int placeid) {
        this.placeid = placeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSigntext() {
        return signtext;
    }

    public String getShowtext() {
        return showtext;
    }

    public String getTel() {
        return tel;
    }

    public String getShoptel() {
        return shoptel;
    }

    /** Metres around the place within which a sign-in counts. */
    public double getRadius() {
        return radius;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getBgimageurl() {
        return bgimageurl;
    }

    public ArrayList<SnowpackStoryItem> getStorylist() {
        return storylist;
    }

    /** A story shown on the page: its picture, author and laud count. */
    public static class SnowpackStoryItem {
        private int storyid;
        private String username;
        private int attitudecount;
        private String imageurl;

        public int getStoryid() {
            return storyid;
        }

        public String getUsername() {
            return username;
        }

        public int getAttitudecount() {
            return attitudecount;
        }

        public String getImageurl() {
            return imageurl;
        }
    }

    /** A user shown at a random spot of the page; intsex 0 male, 1 female. */
    public static class SnowpackRandomItem {
        private int reguserid;
        private String username;
        private String headurl;
        private int intsex;

        public int getReguserid() {
            return reguserid;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadurl() {
            return headurl;
        }

        public int getIntsex() {
            return intsex;
        }
    }

    /** An entry of the page's flipping banner, opened through LoginNavigator (action, args). */
    public static class SnowpackPlaceItem {
        private String name;
        private String imageurl;
        private int action;
        private String args;

        public String getName() {
            return name;
        }

        public String getImageurl() {
            return imageurl;
        }

        public int getAction() {
            return action;
        }

        public String getArgs() {
            return args;
        }
    }
}
