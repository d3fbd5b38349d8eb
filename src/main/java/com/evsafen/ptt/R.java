package com.evsafen.ptt;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static final int ic_attach_file = 2131165350;

        public static final int ic_comment = 2131165364;

        public static final int ic_label = 2131165387;

        private drawable() {
        }
    }

    public static final class id {

        public static final int adLayout = 2131230792;

        public static final int arrowImageView = 2131230808;

        public static final int arrowLayout = 2131230809;

        public static final int contentLayout = 2131230873;

        public static final int dateLayout = 2131230889;

        public static final int dateTextView = 2131230890;

        public static final int descLayout = 2131230900;

        public static final int descTextView = 2131230901;

        public static final int dirImageView = 2131230909;

        public static final int editImageView = 2131230932;

        public static final int editLayout = 2131230933;

        public static final int hotArticleBgCircleLayout = 2131230992;

        public static final int hotArticleCircleLayout = 2131230993;

        public static final int hotBoardImageView = 2131230994;

        public static final int hotBoardLayout = 2131230995;

        public static final int hotBoardTextView = 2131230996;

        public static final int iconImageLayout = 2131230999;

        public static final int iconLayout = 2131231001;

        public static final int iconTextView = 2131231002;

        public static final int itemLayout = 2131231018;

        public static final int keywordBgCircleLayout = 2131231022;

        public static final int keywordCircleLayout = 2131231023;

        public static final int keywordDescTextView = 2131231024;

        public static final int keywordTextView = 2131231025;

        public static final int lineLayout = 2131231034;

        public static final int rainTextView = 2131231195;

        public static final int replyTextView = 2131231200;

        public static final int tagTextView = 2131231279;

        public static final int textLayout = 2131231300;

        public static final int titleDescLayout = 2131231320;

        public static final int titleLayout = 2131231322;

        public static final int titleTextView = 2131231323;

        public static final int valueLayout = 2131231356;

        public static final int valueTextView = 2131231357;

        public static final int weatherLayout = 2131231371;

        private id() {
        }
    }

    public static final class layout {

        public static final int ptt_article_layout_list_item = 2131427473;

        public static final int ptt_main_layout_content = 2131427474;

        private layout() {
        }
    }

    public static final class string {

        public static final int app_name = 2131820580;

        public static final int vponBannerId = 2131820804;

        public static final int vponNativeId = 2131820806;

        private string() {
        }
    }
}
