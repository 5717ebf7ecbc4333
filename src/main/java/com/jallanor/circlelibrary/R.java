package com.jallanor.circlelibrary;

public final class R {
    public static final class id {
        public static final int adv_pager = 2131689614;
        public static final int ad_rl = 2131689613;
        public static final int circles = 2131689615;
    }
    public static final class layout {
        public static final int ad_cycle_view = 2130968606;
    }
    public static final class mipmap {
        public static final int banner_dot_focus = 2130903040;
        public static final int banner_dot_normal = 2130903041;
    }
}
