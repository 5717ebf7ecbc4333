package com.bellara.cascade;

public final class R {
    public static final class color {
        public static final int white = 2131558556;
        public static final int province_line_border = 2131558506;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296278;
        public static final int activity_vertical_margin = 2131296329;
    }
    public static final class drawable {
        public static final int wheel_bg = 2130837692;
        public static final int wheel_val = 2130837693;
    }
    public static final class id {
        public static final int id_district = 2131689677;
        public static final int id_city = 2131689676;
        public static final int id_street = 2131689678;
        public static final int id_province = 2131689675;
        public static final int btn_confirm = 2131689679;
        public static final int action_settings = 2131689920;
    }
    public static final class layout {
        public static final int fragment_area = 2130968635;
    }
    public static final class menu {
        public static final int main = 2131755008;
    }
    public static final class string {
        public static final int hello_world = 2131230785;
        public static final int action_settings = 2131230775;
        public static final int app_name = 2131230778;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131361796;
        public static final int AppTheme = 2131361914;
        public static final int CustomDatePickerDialog = 2131361964;
    }
}
