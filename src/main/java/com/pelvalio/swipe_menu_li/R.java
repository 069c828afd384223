package com.pelvalio.swipe_menu_li;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020072;
    }
    public static final class style {
        /**
 Base application theme.
         */
        public static final int AppBaseTheme = 0x7f070000;
        /**
 Application theme.
         */
        public static final int AppTheme = 0x7f070001;
    }
    public static final class string {
        /**
 The name of the application 
         */
        public static final int app_name = 0x7f060000;
    }
}
