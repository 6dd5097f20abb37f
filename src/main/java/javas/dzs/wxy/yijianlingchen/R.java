package javas.dzs.wxy.yijianlingchen;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int red_60=0x7f050000;
    }
    public static final class drawable {
        public static final int android_more_s_line=0x7f020000;
        public static final int btn_back=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int list_btn_more=0x7f020003;
        public static final int main_background=0x7f020004;
        public static final int title_back_focused=0x7f020005;
        public static final int title_back_normal=0x7f020006;
        public static final int title_back_pressed=0x7f020007;
        public static final int title_bg=0x7f020008;
        public static final int ui_icon_unread=0x7f020009;
        public static final int ui_last_icon=0x7f02000a;
        public static final int ui_read_icon=0x7f02000b;
        public static final int userinfo_more=0x7f02000c;
        public static final int userinfo_more_back=0x7f02000d;
    }
    public static final class layout {
        public static final int chapter_item=0x7f030000;
        public static final int main=0x7f030001;
        public static final int viewbook=0x7f030002;
    }
    public static final class id {
        public static final int name=0x7f070000;
        public static final int header=0x7f070001;
        public static final int book_title=0x7f070002;
        public static final int book_list=0x7f070003;
        public static final int goback=0x7f070004;
        public static final int chapter_title=0x7f070005;
        public static final int viewbookflip=0x7f070006;
        public static final int bottom_layout=0x7f070007;
        public static final int yema=0x7f070008;
        public static final int prev_page=0x7f070009;
        public static final int next_page=0x7f07000a;
        public static final int adview=0x7f07000b;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int first_page=0x7f060001;
        public static final int first_chapter=0x7f060002;
        public static final int last_page=0x7f060003;
        public static final int last_chapter=0x7f060004;
        public static final int disclaimer=0x7f060005;
        public static final int directory=0x7f060006;
        public static final int exit_alert_info=0x7f060007;
        public static final int exit_alert_yes=0x7f060008;
        public static final int exit_alert_cancel=0x7f060009;
        public static final int about=0x7f06000a;
        public static final int fullscreen=0x7f06000b;
        public static final int exit_fullscreen=0x7f06000c;
        public static final int about_title=0x7f06000d;
        public static final int about_info=0x7f06000e;
    }
    public static final class anim {
        public static final int left_in=0x7f040000;
        public static final int left_out=0x7f040001;
        public static final int right_in=0x7f040002;
        public static final int right_out=0x7f040003;
    }
}
