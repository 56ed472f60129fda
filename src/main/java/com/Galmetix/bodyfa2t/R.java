package com.Galmetix.bodyfa2t;

public final class R {
    public static final class attr {
        public static final int buttonBarButtonStyle = 2130771969;
        public static final int buttonBarStyle = 2130771968;
        public static final int max_y_value = 2130771970;
        public static final int pointer_count = 2130771971;
    }

    public static final class color {
        public static final int background = 2131034115;
        public static final int black = 2131034113;
        public static final int black_overlay = 2131034112;
        public static final int title_background = 2131034116;
        public static final int white = 2131034114;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int add = 2130837504;
        public static final int back = 2130837505;
        public static final int bar1 = 2130837506;
        public static final int bar2 = 2130837507;
        public static final int bar3 = 2130837508;
        public static final int bar4 = 2130837509;
        public static final int bar5 = 2130837510;
        public static final int bg_main = 2130837511;
        public static final int bg_username = 2130837512;
        public static final int bg_username0 = 2130837513;
        public static final int bmi_graph = 2130837514;
        public static final int bmi_graph2 = 2130837515;
        public static final int bodyfat_graph = 2130837516;
        public static final int bodyfat_graph2 = 2130837517;
        public static final int bootom_text = 2130837518;
        public static final int bootom_text_connect = 2130837519;
        public static final int bt_connect = 2130837520;
        public static final int bt_disconnect = 2130837521;
        public static final int cm = 2130837522;
        public static final int cm2 = 2130837523;
        public static final int connect = 2130837524;
        public static final int connected = 2130837525;
        public static final int data = 2130837526;
        public static final int data2 = 2130837527;
        public static final int delete = 2130837528;
        public static final int delete1 = 2130837529;
        public static final int delete2 = 2130837530;
        public static final int female = 2130837531;
        public static final int female2 = 2130837532;
        public static final int frame = 2130837533;
        public static final int guest = 2130837534;
        public static final int history = 2130837535;
        public static final int ic_launcher = 2130837536;
        public static final int ic_launcher3 = 2130837537;
        public static final int idball1 = 2130837538;
        public static final int idball10 = 2130837539;
        public static final int idball2 = 2130837540;
        public static final int idball3 = 2130837541;
        public static final int idball4 = 2130837542;
        public static final int idball5 = 2130837543;
        public static final int idball6 = 2130837544;
        public static final int idball7 = 2130837545;
        public static final int idball8 = 2130837546;
        public static final int idball9 = 2130837547;
        public static final int idball_em = 2130837548;
        public static final int inch = 2130837549;
        public static final int inch2 = 2130837550;
        public static final int kg = 2130837551;
        public static final int kg2 = 2130837552;
        public static final int lb = 2130837553;
        public static final int lb2 = 2130837554;
        public static final int log = 2130837555;
        public static final int log2 = 2130837556;
        public static final int male = 2130837557;
        public static final int male2 = 2130837558;
        public static final int meter_bg = 2130837559;
        public static final int meter_pointer = 2130837560;
        public static final int meter_pointer1 = 2130837561;
        public static final int mfp = 2130837562;
        public static final int pls = 2130837563;
        public static final int pointer = 2130837564;
        public static final int set = 2130837565;
        public static final int set2 = 2130837566;
        public static final int set3 = 2130837567;
        public static final int sharp = 2130837568;
        public static final int sharp2 = 2130837569;
        public static final int sharp3 = 2130837570;
        public static final int st = 2130837571;
        public static final int st2 = 2130837572;
        public static final int user = 2130837573;
        public static final int user_saved = 2130837574;
        public static final int weight_graph = 2130837575;
        public static final int weight_graph2 = 2130837576;
        public static final int welcome = 2130837577;
        public static final int welcome2 = 2130837578;
        public static final int welcome8 = 2130837579;
    }

    public static final class id {
        public static final int AccountEditText = 2131361911;
        public static final int AccountTextView = 2131361910;
        public static final int PasswordEidtText = 2131361913;
        public static final int PasswordTextView = 2131361912;
        public static final int UserlistView = 2131361839;
        public static final int action_settings = 2131361926;
        public static final int bmi_bar = 2131361925;
        public static final int bmi_graph = 2131361813;
        public static final int bootom_image = 2131361841;
        public static final int bootom_text = 2131361842;
        public static final int bottompan = 2131361861;
        public static final int bottompane = 2131361837;
        public static final int btn_row = 2131361811;
        public static final int chart = 2131361810;
        public static final int cm = 2131361884;
        public static final int data = 2131361815;
        public static final int delete = 2131361802;
        public static final int details_tables_bone = 2131361914;
        public static final int details_tables_calorie = 2131361806;
        public static final int details_tables_goal = 2131361808;
        public static final int details_tables_goal_change = 2131361809;
        public static final int details_tables_muscle = 2131361915;
        public static final int details_tables_note = 2131361807;
        public static final int details_tables_selected = 2131361804;
        public static final int details_tables_title = 2131361805;
        public static final int fat_graph = 2131361814;
        public static final int feedback = 2131361816;
        public static final int fit1 = 2131361901;
        public static final int fit2 = 2131361902;
        public static final int fit3 = 2131361903;
        public static final int fit4 = 2131361904;
        public static final int fit5 = 2131361905;
        public static final int formular_name = 2131361923;
        public static final int formular_user = 2131361924;
        public static final int fullscreen_content = 2131361818;
        public static final int fullscreen_content_controls = 2131361819;
        public static final int guest_bootom_image = 2131361855;
        public static final int guest_bootom_text = 2131361856;
        public static final int guest_bottompane = 2131361844;
        public static final int guest_headbar = 2131361792;
        public static final int guest_headbar_date = 2131361795;
        public static final int guest_headbar_home = 2131361793;
        public static final int guest_headbar_username = 2131361794;
        public static final int guest_kg = 2131361798;
        public static final int guest_lb = 2131361799;
        public static final int guest_mainpane = 2131361845;
        public static final int guest_mainpane_history = 2131361854;
        public static final int guest_mainpane_user = 2131361922;
        public static final int guest_st = 2131361921;
        public static final int headbar = 2131361832;
        public static final int headbar_date = 2131361835;
        public static final int headbar_home = 2131361833;
        public static final int headbar_username = 2131361834;
        public static final int history_UserlistView = 2131361827;
        public static final int history_bootom_image = 2131361829;
        public static final int history_bootom_text = 2131361830;
        public static final int history_bottompane = 2131361825;
        public static final int history_headbar = 2131361820;
        public static final int history_headbar_date = 2131361823;
        public static final int history_headbar_home = 2131361821;
        public static final int history_headbar_username = 2131361822;
        public static final int history_mainpane = 2131361824;
        public static final int history_mainpane_guest = 2131361828;
        public static final int history_processBar_btconnect = 2131361831;
        public static final int history_titleuser = 2131361826;
        public static final int inch = 2131361885;
        public static final int inch1 = 2131361880;
        public static final int inch2 = 2131361882;
        public static final int inch_edit = 2131361881;
        public static final int kg_guest_mainpane = 2131361796;
        public static final int linearLayout1 = 2131361916;
        public static final int mainpane = 2131361836;
        public static final int mainpane_guest = 2131361840;
        public static final int mainpane_user_add = 2131361838;
        public static final int meter_point = 2131361817;
        public static final int mfp = 2131361917;
        public static final int newuser = 2131361909;
        public static final int no_image = 2131361918;
        public static final int notetitle = 2131361919;
        public static final int processBar_btconnect = 2131361843;
        public static final int radioFemale = 2131361873;
        public static final int radioGroup_height = 2131361883;
        public static final int radioMale = 2131361872;
        public static final int set_image = 2131361920;
        public static final int show1 = 2131361846;
        public static final int show2 = 2131361847;
        public static final int show3 = 2131361848;
        public static final int show4 = 2131361849;
        public static final int show5 = 2131361850;
        public static final int show6 = 2131361852;
        public static final int show7 = 2131361853;
        public static final int show8 = 2131361851;
        public static final int show_goal = 2131361801;
        public static final int show_goal_line = 2131361800;
        public static final int show_username = 2131361797;
        public static final int st = 2131361889;
        public static final int st2 = 2131361890;
        public static final int st2_text = 2131361891;
        public static final int st3 = 2131361892;
        public static final int st3_text = 2131361893;
        public static final int st4 = 2131361894;
        public static final int tablehead = 2131361803;
        public static final int unit_kg = 2131361896;
        public static final int unit_lb = 2131361897;
        public static final int unit_st = 2131361898;
        public static final int user = 2131361908;
        public static final int userinfo_delete = 2131361907;
        public static final int userinfo_headbar = 2131361857;
        public static final int userinfo_headbar_date = 2131361860;
        public static final int userinfo_headbar_home = 2131361858;
        public static final int userinfo_headbar_username = 2131361859;
        public static final int userinfo_mainpane = 2131361862;
        public static final int userinfo_mainpane_birthday = 2131361874;
        public static final int userinfo_mainpane_birthday_edit = 2131361876;
        public static final int userinfo_mainpane_birthday_text = 2131361875;
        public static final int userinfo_mainpane_fit = 2131361899;
        public static final int userinfo_mainpane_fit_edit = 2131361900;
        public static final int userinfo_mainpane_gender = 2131361869;
        public static final int userinfo_mainpane_gender_edit = 2131361871;
        public static final int userinfo_mainpane_gender_text = 2131361870;
        public static final int userinfo_mainpane_gole = 2131361886;
        public static final int userinfo_mainpane_gole_edit = 2131361888;
        public static final int userinfo_mainpane_gole_text = 2131361887;
        public static final int userinfo_mainpane_height = 2131361877;
        public static final int userinfo_mainpane_height_edit = 2131361879;
        public static final int userinfo_mainpane_height_text = 2131361878;
        public static final int userinfo_mainpane_password = 2131361866;
        public static final int userinfo_mainpane_password_edit = 2131361868;
        public static final int userinfo_mainpane_password_text = 2131361867;
        public static final int userinfo_mainpane_userid = 2131361863;
        public static final int userinfo_mainpane_userid_edit = 2131361865;
        public static final int userinfo_mainpane_userid_text = 2131361864;
        public static final int userinfo_mainpane_weight_unit = 2131361895;
        public static final int userinfo_save = 2131361906;
        public static final int weight_graph = 2131361812;
    }

    public static final class layout {
        public static final int activity_data = 2130903040;
        public static final int activity_equipment = 2130903041;
        public static final int activity_fullscreen = 2130903042;
        public static final int activity_history = 2130903043;
        public static final int activity_main = 2130903044;
        public static final int activity_show = 2130903045;
        public static final int activity_userinfo = 2130903046;
        public static final int activity_userscreen = 2130903047;
        public static final int dialog = 2130903048;
        public static final int gridview_chart = 2130903049;
        public static final int gridview_userlist = 2130903050;
        public static final int guest_mainpane = 2130903051;
        public static final int main_graph = 2130903052;
        public static final int main_graph2 = 2130903053;
        public static final int main_graph3 = 2130903054;
        public static final int title = 2130903055;
    }

    public static final class menu {
        public static final int equipment = 2131296256;
        public static final int history = 2131296257;
        public static final int show = 2131296258;
    }

    public static final class raw {
        public static final int bodyfat = 2130968576;
    }

    public static final class string {
        public static final int Connect = 2131165187;
        public static final int ID_content = 2131165186;
        public static final int Product_id = 2131165189;
        public static final int action_settings = 2131165207;
        public static final int app_name = 2131165184;
        public static final int birthday_userinfo = 2131165197;
        public static final int ble_not_supported = 2131165226;
        public static final int delete = 2131165203;
        public static final int disConnect = 2131165188;
        public static final int double_zero = 2131165205;
        public static final int dummy_button = 2131165185;
        public static final int error_bluetooth_not_supported = 2131165227;
        public static final int female = 2131165196;
        public static final int fit1 = 2131165221;
        public static final int fit2 = 2131165222;
        public static final int fit3 = 2131165223;
        public static final int fit4 = 2131165224;
        public static final int fit5 = 2131165225;
        public static final int fit_userinfo = 2131165220;
        public static final int gender_userinfo = 2131165194;
        public static final int goal_userinfo = 2131165199;
        public static final int height_userinfo = 2131165198;
        public static final int hello_world = 2131165208;
        public static final int male = 2131165195;
        public static final int newuser = 2131165190;
        public static final int password_userinfo = 2131165193;
        public static final int save = 2131165202;
        public static final int show1 = 2131165210;
        public static final int show2 = 2131165211;
        public static final int show3 = 2131165212;
        public static final int show4 = 2131165213;
        public static final int show5 = 2131165214;
        public static final int show6 = 2131165215;
        public static final int show7 = 2131165216;
        public static final int show8 = 2131165217;
        public static final int title_activity_equipment = 2131165218;
        public static final int title_activity_history = 2131165206;
        public static final int title_activity_show = 2131165209;
        public static final int title_activity_userscreen = 2131165219;
        public static final int unit_kg = 2131165200;
        public static final int unit_lbs = 2131165201;
        public static final int userid_userinfo = 2131165191;
        public static final int username_userinfo = 2131165192;
        public static final int zero = 2131165204;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int ButtonBar = 2131230725;
        public static final int ButtonBarButton = 2131230726;
        public static final int CustomTheme = 2131230723;
        public static final int CustomWindowTitleBackground = 2131230722;
        public static final int FullscreenActionBarStyle = 2131230727;
        public static final int FullscreenTheme = 2131230724;
    }

    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = {attr.buttonBarStyle, attr.buttonBarButtonStyle};
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
        public static final int[] ChartView = {attr.max_y_value, attr.pointer_count};
        public static final int ChartView_max_y_value = 0;
        public static final int ChartView_pointer_count = 1;
    }
}
