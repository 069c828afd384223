package com.alvoria;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020072;
        public static final int xlistview_arrow = 0x7f020187;
        public static final int xlistview_icon_loading_blue = 0x7f020188;
    }
    public static final class anim {
        public static final int loop_rotate = 0x7f040000;
    }
    public static final class layout {
        public static final int list_item = 0x7f030053;
        public static final int xlistview_footer = 0x7f030099;
        public static final int xlistview_header = 0x7f03009a;
        public static final int xlistview_header_vip_ski = 0x7f03009b;
        public static final int xlistview_icon_loading = 0x7f03009c;
    }
    public static final class id {
        public static final int xlistview_header_content = 0x7f080327;
        public static final int xlistview_header_text = 0x7f080328;
        public static final int xlistview_header_hint_textview = 0x7f080329;
        public static final int xlistview_header_arrow = 0x7f08032b;
        public static final int xlistview_header_progressbar = 0x7f08032c;
        public static final int xlistview_footer_progressbar = 0x7f080325;
        public static final int xlistview_header_time = 0x7f08032a;
        public static final int xlistview_footer_content = 0x7f080324;
        public static final int xlistview_footer_hint_textview = 0x7f080326;
        public static final int list_item_textview = 0x7f080229;
        public static final int iv_loading_icon = 0x7f08032d;
        public static final int tv_loading_title = 0x7f08032e;
        public static final int xlistview_header_loading = 0x7f08032f;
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
        public static final int xlistview_header_hint_normal = 0x7f060001;
        public static final int xlistview_header_hint_ready = 0x7f060002;
        public static final int xlistview_header_last_time = 0x7f060004;
        public static final int xlistview_footer_hint_ready = 0x7f060006;
        public static final int xlistview_footer_hint_normal = 0x7f060005;
        public static final int xlistview_header_hint_loading = 0x7f060003;
        /**
 The name of the application 
         */
        public static final int app_name = 0x7f060000;
    }
}
