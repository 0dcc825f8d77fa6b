package it.weldelor.jibe;

public final class R {

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int circleCrop = 2130771973;
        public static final int imageAspectRatio = 2130771972;
        public static final int imageAspectRatioAdjust = 2130771971;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int fontScore = 2131099650;
    }

    public static final class drawable {
        public static final int asticella = 2130837504;
        public static final int background = 2130837505;
        public static final int credits = 2130837506;
        public static final int entername = 2130837507;
        public static final int gameover = 2130837508;
        public static final int gameoverpanel = 2130837509;
        public static final int hiscore = 2130837510;
        public static final int icona = 2130837511;
        public static final int mainmenu = 2130837512;
        public static final int mainpanel = 2130837513;
        public static final int quit = 2130837514;
        public static final int restart = 2130837515;
        public static final int scorepanel = 2130837516;
        public static final int splash = 2130837517;
        public static final int start = 2130837518;
    }

    public static final class id {
        public static final int GamePanel = 2131361795;
        public static final int ImgMenu = 2131361800;
        public static final int action_settings = 2131361810;
        public static final int ad_view = 2131361801;
        public static final int adjust_height = 2131361792;
        public static final int adjust_width = 2131361793;
        public static final int editText1 = 2131361797;
        public static final int gameOver = 2131361796;
        public static final int imageView1 = 2131361798;
        public static final int imgCredits = 2131361808;
        public static final int imgHiscore = 2131361807;
        public static final int imgQuit = 2131361809;
        public static final int imgRestart = 2131361799;
        public static final int imgStart = 2131361806;
        public static final int none = 2131361794;
        public static final int relativeLayout1 = 2131361802;
        public static final int txtName = 2131361804;
        public static final int txtPos = 2131361803;
        public static final int txtScore = 2131361805;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int dialogentername = 2130903041;
        public static final int dialogmenu = 2130903042;
        public static final int dialogscore = 2130903043;
        public static final int mainmenu = 2130903044;
        public static final int splash = 2130903045;
    }

    public static final class menu {
        public static final int main = 2131296256;
    }

    public static final class raw {
        public static final int extralife = 2130968576;
        public static final int gameover = 2130968577;
        public static final int mainmusic = 2130968578;
        public static final int mainmusic3 = 2130968579;
        public static final int nuovipezzi = 2130968580;
        public static final int readysteadygo = 2130968581;
        public static final int risatagameover = 2130968582;
        public static final int skippedtouch = 2130968583;
        public static final int speedup = 2130968584;
        public static final int tastini = 2130968585;
        public static final int touckok = 2130968586;
    }

    public static final class string {
        public static final int accept = 2131034113;
        public static final int action_settings = 2131034114;
        public static final int app_name = 2131034115;
        public static final int auth_google_play_services_client_facebook_display_name = 2131034116;
        public static final int auth_google_play_services_client_google_display_name = 2131034117;
        public static final int banner_game_over = 2131034118;
        public static final int common_google_play_services_unknown_issue = 2131034112;
        public static final int create_calendar_message = 2131034119;
        public static final int create_calendar_title = 2131034120;
        public static final int decline = 2131034121;
        public static final int hello_world = 2131034122;
        public static final int interstitial_restart_game = 2131034123;
        public static final int interstitial_watch_hiscore = 2131034124;
        public static final int store_picture_message = 2131034125;
        public static final int store_picture_title = 2131034126;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int Theme_IAPTheme = 2131165186;
        public static final int transparentTheme = 2131165187;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
}
