package com.sh.loadingdialog;

public final class R {
    public static final class color {
        public static final int black_text_color = 2130837510;
        public static final int dialog_divider_color = 2130837514;
        public static final int green_text_color = 2130837517;
        public static final int grey_bg_color = 2130837518;

        private color() {}
    }

    public static final class drawable {
        /**
         * com.sh.loadingdialog:drawable/bg_dialog_loading
         */
        public static final int bg_dialog_loading = 2130968576;
        /**
         * com.sh.loadingdialog:drawable/bg_dialog_progress
         */
        public static final int bg_dialog_progress = 2130968577;
        /**
         * com.sh.loadingdialog:drawable/bg_dialog_progress_bottom
         */
        public static final int bg_dialog_progress_bottom = 2130968578;
        /**
         * com.sh.loadingdialog:drawable/ic_loading
         */
        public static final int ic_loading = 2130968580;
        /**
         * com.sh.loadingdialog:drawable/progress_horizontal
         */
        public static final int progress_horizontal = 2130968834;
        /**
         * com.sh.loadingdialog:drawable/rotate_loading
         */
        public static final int rotate_loading = 2130968838;

        private drawable() {}
    }

    public static final class id {
        /**
         * com.sh.loadingdialog:id/icon
         */
        public static final int icon = 2131034227;
        /**
         * com.sh.loadingdialog:id/left
         */
        public static final int left = 2131034290;
        /**
         * com.sh.loadingdialog:id/line
         */
        public static final int line = 2131034293;
        /**
         * com.sh.loadingdialog:id/none
         */
        public static final int none = 2131034336;
        /**
         * com.sh.loadingdialog:id/right
         */
        public static final int right = 2131034402;
        /**
         * com.sh.loadingdialog:id/tvContent
         */
        public static final int tvContent = 2131034434;
        /**
         * com.sh.loadingdialog:id/title
         */
        public static final int title = 2131034426;

        private id() {}
    }

    public static final class layout {
        /**
         * com.sh.loadingdialog:layout/dialog_loading
         */
        public static final int dialog_loading = 2131099649;

        private layout() {}
    }

    public static final class string {
        /**
         * com.sh.loadingdialog:string/progress_dialog_title
         */
        public static final int progress_dialog_title = 2131230848;

        private string() {}
    }

    public static final class style {
        /**
         * com.sh.loadingdialog:style/AppTheme
         */
        public static final int AppTheme = 2131296256;
        /**
         * com.sh.loadingdialog:style/CustomDialog
         */
        public static final int CustomDialog = 2131296257;

        private style() {}
    }

    private R() {}
}
