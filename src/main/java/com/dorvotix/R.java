package com.dorvotix;

public final class R {
    private R() {}

    public static final class attr {
        public static int click_remove_id = 2130903237;
        public static int collapsed_height = 2130903256;
        public static int drag_enabled = 2130903409;
        public static int drag_handle_id = 2130903410;
        public static int drag_scroll_start = 2130903411;
        public static int drag_start_mode = 2130903412;
        public static int drop_animation_duration = 2130903428;
        public static int fling_handle_id = 2130903496;
        public static int float_alpha = 2130903497;
        public static int float_background_color = 2130903498;
        public static int max_drag_scroll_speed = 2130903792;
        public static int remove_animation_duration = 2130903921;
        public static int remove_enabled = 2130903922;
        public static int remove_mode = 2130903923;
        public static int slide_shuffle_speed = 2130903974;
        public static int sort_enabled = 2130903979;
        public static int track_drag_sort = 2130904178;
        public static int use_default_controller = 2130904191;

        private attr() {}
    }

    public static final class color {
        public static int background_color = 2131034141;
        public static int chart_plot_color = 2131034164;
        public static int header_color = 2131034222;
        public static int header_text = 2131034223;
        public static int list_divider_color = 2131034226;
        public static int map_route_color = 2131034640;
        public static int n_a_asset_value_color = 2131034852;
        public static int tab_pressed_color = 2131034875;
        public static int tab_selected_color = 2131034876;
        public static int underlined_text_pressed = 2131034879;

        private color() {}
    }

    public static final class dimen {
        public static int form_text_size = 2131099797;
        public static int header_height = 2131099798;
        public static int horizontal_padding = 2131099806;
        public static int list_item_height = 2131099810;
        public static int list_item_label_text_size = 2131099811;
        public static int small_padding = 2131100442;

        private dimen() {}
    }

    public static final class drawable {
        public static int alert_count_background = 2131165303;
        public static int arrived = 2131165304;
        public static int arrow = 2131165305;
        public static int asset_count_background = 2131165306;
        public static int btn_add = 2131165310;
        public static int btn_add_active = 2131165311;
        public static int btn_alert = 2131165312;
        public static int btn_alert_active = 2131165313;
        public static int btn_arrow_left = 2131165314;
        public static int btn_arrow_left_active = 2131165315;
        public static int btn_arrow_right = 2131165316;
        public static int btn_arrow_right_active = 2131165317;
        public static int btn_center = 2131165318;
        public static int btn_center_active = 2131165319;
        public static int btn_drag = 2131165324;
        public static int btn_edit = 2131165325;
        public static int btn_edit_active = 2131165326;
        public static int btn_map = 2131165327;
        public static int btn_map_active = 2131165328;
        public static int btn_remove = 2131165334;
        public static int bubble = 2131165335;
        public static int bubble_active = 2131165336;
        public static int button_add_background = 2131165337;
        public static int button_alert_background = 2131165338;
        public static int button_arrow_left_background = 2131165339;
        public static int button_arrow_right_background = 2131165340;
        public static int button_center_background = 2131165341;
        public static int button_edit_background = 2131165342;
        public static int button_grey = 2131165343;
        public static int button_grey_act = 2131165344;
        public static int button_grey_background = 2131165345;
        public static int button_map_background = 2131165346;
        public static int button_orange = 2131165347;
        public static int button_orange_act = 2131165348;
        public static int button_orange_background = 2131165349;
        public static int center = 2131165350;
        public static int checkbox = 2131165351;
        public static int checkbox_button = 2131165352;
        public static int checkbox_checked = 2131165353;
        public static int default_img = 2131165373;
        public static int dot_green = 2131165379;
        public static int dot_red = 2131165380;
        public static int header = 2131165383;
        public static int header_btn_highlight = 2131165384;
        public static int ic_comment = 2131165394;
        public static int ic_done = 2131165395;
        public static int ic_info = 2131165396;
        public static int ic_launcher = 2131165398;
        public static int ic_stat_onesignal_default = 2131165412;
        public static int icon_alert = 2131165413;
        public static int in = 2131165414;
        public static int input = 2131165415;
        public static int input_act = 2131165416;
        public static int input_background = 2131165417;
        public static int item_favorite_bg = 2131165418;
        public static int left = 2131165419;
        public static int logo = 2131165420;
        public static int logo_white = 2131165421;
        public static int map_icon = 2131165434;
        public static int out = 2131165506;
        public static int pin = 2131165508;
        public static int pin_active = 2131165509;
        public static int tab_alerts = 2131165514;
        public static int tab_assets = 2131165515;
        public static int tab_background = 2131165516;
        public static int tab_favorites = 2131165517;
        public static int tab_user = 2131165518;
        public static int top = 2131165522;

        private drawable() {}
    }

    public static final class id {
        public static int alert_button = 2131230791;
        public static int alert_count = 2131230792;
        public static int alert_count_badge = 2131230793;
        public static int alert_icon = 2131230794;
        public static int alerts_list = 2131230795;
        public static int arrow = 2131230802;
        public static int asset_info = 2131230804;
        public static int asset_name = 2131230805;
        public static int btn_add = 2131230823;
        public static int btn_add_assets = 2131230824;
        public static int btn_add_nodes = 2131230825;
        public static int btn_add_sensors = 2131230826;
        public static int btn_cancel = 2131230827;
        public static int btn_chart = 2131230828;
        public static int btn_continue = 2131230829;
        public static int btn_done = 2131230830;
        public static int btn_edit = 2131230831;
        public static int btn_handle = 2131230832;
        public static int btn_manage_battery_optimization = 2131230833;
        public static int btn_manage_unused_app_restrictions = 2131230834;
        public static int btn_map = 2131230835;
        public static int btn_remove = 2131230836;
        public static int btn_save = 2131230837;
        public static int btn_tutorial_battery_optimization = 2131230838;
        public static int btn_tutorial_unused_app_restrictions = 2131230839;
        public static int button_login = 2131230846;
        public static int button_logout = 2131230847;
        public static int cancel_button = 2131230848;
        public static int center = 2131230849;
        public static int chart_container = 2131230856;
        public static int checkBox_remember_me = 2131230857;
        public static int clickRemove = 2131230863;
        public static int comment = 2131230868;
        public static int comment_required = 2131230869;
        public static int comments_list = 2131230870;
        public static int container_handle_status = 2131230874;
        public static int container_video_view = 2131230875;
        public static int content = 2131230876;
        public static int date = 2131230887;
        public static int drag_handle = 2131230912;
        public static int editText_password = 2131230918;
        public static int editText_username = 2131230919;
        public static int flingRemove = 2131230942;
        public static int frag_container = 2131230946;
        public static int frameLayout_count = 2131230948;
        public static int header = 2131230957;
        public static int header_view = 2131230959;
        public static int image = 2131230971;
        public static int img_battery_optimization_done = 2131230972;
        public static int img_unused_app_restrictions_done = 2131230973;
        public static int label = 2131230982;
        public static int lineChart = 2131230991;
        public static int list = 2131230993;
        public static int listView_asset_groups = 2131230995;
        public static int listView_assets_list = 2131230996;
        public static int listView_favorites = 2131230997;
        public static int listView_nodes_list = 2131230998;
        public static int logo = 2131231000;
        public static int main_layout = 2131231002;
        public static int map_button = 2131231003;
        public static int mapview = 2131231004;
        public static int measurement = 2131231029;
        public static int next = 2131231072;
        public static int no_data = 2131231074;
        public static int nodeName = 2131231075;
        public static int node_name = 2131231076;
        public static int onDown = 2131231084;
        public static int onLongPress = 2131231085;
        public static int onMove = 2131231086;
        public static int page_no = 2131231109;
        public static int pin_marker = 2131231121;
        public static int pin_title = 2131231122;
        public static int poi = 2131231123;
        public static int prev = 2131231127;
        public static int progress = 2131231128;
        public static int realtabcontent = 2131231133;
        public static int root_fragment = 2131231141;
        public static int sensor_type = 2131231167;
        public static int sensor_type_name = 2131231168;
        public static int status = 2131231197;
        public static int tab_badge = 2131231203;
        public static int tab_title = 2131231204;
        public static int textView_count = 2131231225;
        public static int textView_number = 2131231226;
        public static int textView_title = 2131231227;
        public static int text_battery_optimizations_enabled = 2131231228;
        public static int time_ago = 2131231239;
        public static int toolbar = 2131231244;
        public static int trigger_name = 2131231256;
        public static int unit = 2131231259;
        public static int unit_label = 2131231260;
        public static int user = 2131231264;
        public static int username = 2131231265;
        public static int value = 2131231266;
        public static int viewPager_assetpager = 2131231267;
        public static int viewPager_item = 2131231268;
        public static int view_no_data = 2131231269;
        public static int yAxisUnits = 2131231283;

        private id() {}
    }

    public static final class layout {
        public static int activity_add_favorites = 2131427356;
        public static int activity_favorites = 2131427357;
        public static int activity_login = 2131427358;
        public static int activity_main_core = 2131427359;
        public static int activity_manual_notification_settings = 2131427360;
        public static int activity_nfc = 2131427361;
        public static int activity_video_view = 2131427362;
        public static int default_list_item = 2131427367;
        public static int dialog_handle_alert = 2131427383;
        public static int fragment_add_favorites = 2131427384;
        public static int fragment_alert_comments = 2131427385;
        public static int fragment_alerts = 2131427386;
        public static int fragment_asset = 2131427387;
        public static int fragment_asset_groups = 2131427388;
        public static int fragment_asset_pager = 2131427389;
        public static int fragment_assets_list = 2131427390;
        public static int fragment_chart = 2131427391;
        public static int fragment_edit_favorites = 2131427392;
        public static int fragment_favorites = 2131427393;
        public static int fragment_map = 2131427394;
        public static int fragment_nodes_list = 2131427395;
        public static int fragment_root = 2131427396;
        public static int fragment_simple_list = 2131427397;
        public static int fragment_user = 2131427398;
        public static int header = 2131427399;
        public static int header_favorites = 2131427400;
        public static int header_map = 2131427401;
        public static int header_map_button = 2131427402;
        public static int list_group_node = 2131427405;
        public static int list_item_alert = 2131427406;
        public static int list_item_alert_comment = 2131427407;
        public static int list_item_asset = 2131427408;
        public static int list_item_asset_group = 2131427409;
        public static int list_item_favorite = 2131427410;
        public static int map_pin = 2131427416;
        public static int pager_item_favorite = 2131427470;
        public static int tab = 2131427475;
        public static int view_toolbar = 2131427476;

        private layout() {}
    }

    public static final class raw {
        public static int tutorial_disable_battery_optimization = 2131623938;
        public static int tutorial_unpause_app_activity = 2131623939;

        private raw() {}
    }

    public static final class string {
        public static int _empty = 2131689472;
        public static int ago = 2131689502;
        public static int alert_handling_failure = 2131689503;
        public static int app_exit_confirm = 2131689505;
        public static int app_name = 2131689506;
        public static int are_you_sure_you_want_to_remove_item = 2131689508;
        public static int asset = 2131689509;
        public static int asset_by_nfc = 2131689510;
        public static int asset_has_no_measurements = 2131689511;
        public static int assets = 2131689512;
        public static int btn_cancel_and_dont_ask_again = 2131689522;
        public static int btn_continue = 2131689523;
        public static int btn_manage_settings = 2131689524;
        public static int btn_view_tutorial = 2131689525;
        public static int cancel = 2131689533;
        public static int chart = 2131689537;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131689539;
        public static int comment = 2131689540;
        public static int confirmation = 2131689560;
        public static int connect_to_the_internet = 2131689561;
        public static int date = 2131689564;
        public static int day = 2131689565;
        public static int days = 2131689566;
        public static int default_web_client_id = 2131689567;
        public static int demo_user_cannot_handle_alerts = 2131689568;
        public static int done = 2131689569;
        public static int dont_have_favorites = 2131689570;
        public static int error = 2131689571;
        public static int error_comment_required = 2131689573;
        public static int favorite_will_appear_shortly = 2131689581;
        public static int gateway_by_nfc = 2131689590;
        public static int gcm_defaultSenderId = 2131689591;
        public static int google_api_key = 2131689592;
        public static int google_app_id = 2131689593;
        public static int google_crash_reporting_api_key = 2131689594;
        public static int google_storage_bucket = 2131689595;
        public static int handled = 2131689596;
        public static int hour = 2131689599;
        public static int hours = 2131689600;
        public static int invalid_nfc = 2131689602;
        public static int logging_in = 2131689608;
        public static int logging_out = 2131689609;
        public static int login = 2131689610;
        public static int login_error_account_locked = 2131689611;
        public static int login_error_default_msg = 2131689612;
        public static int login_error_enter_username_and_password = 2131689613;
        public static int login_error_password_expired = 2131689614;
        public static int logout = 2131689615;
        public static int map = 2131689632;
        public static int minute = 2131689660;
        public static int minutes = 2131689661;
        public static int month = 2131689662;
        public static int months = 2131689663;
        public static int new_comment = 2131689727;
        public static int new_status = 2131689728;
        public static int no = 2131689729;
        public static int no_data = 2131689730;
        public static int no_internet = 2131689731;
        public static int node = 2131689732;
        public static int node_by_nfc = 2131689733;
        public static int node_has_no_measurements = 2131689734;
        public static int not_available = 2131689735;
        public static int not_handled = 2131689736;
        public static int ok = 2131689740;
        public static int operation_could_not_be_completed = 2131689741;
        public static int password = 2131689742;
        public static int pompt_unused_app_restriction = 2131689751;
        public static int project_id = 2131689752;
        public static int prompt_adjust_settings = 2131689753;
        public static int prompt_battery_optimization = 2131689754;
        public static int remember_me = 2131689756;
        public static int save = 2131689759;
        public static int sensor = 2131689764;
        public static int sensor_has_no_measurements = 2131689765;
        public static int status = 2131689774;
        public static int tab_alerts = 2131689776;
        public static int tab_assets = 2131689777;
        public static int tab_favorites = 2131689778;
        public static int tab_user = 2131689779;
        public static int unknown_time_ago = 2131689782;
        public static int update_status = 2131689783;
        public static int user = 2131689784;
        public static int username = 2131689785;
        public static int waiting = 2131689786;
        public static int warning_cancel_and_dont_ask_again = 2131689787;
        public static int year = 2131689788;
        public static int years = 2131689789;
        public static int yes = 2131689790;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131755019;
        public static int AppThemeDark = 2131755020;
        public static int BaseTheme = 2131755297;
        public static int BaseThemeDark = 2131755298;
        public static int HeaderTextButton = 2131755302;
        public static int HeaderTextView = 2131755303;
        public static int List = 2131755304;
        public static int List_AlertCount = 2131755305;
        public static int List_Label = 2131755306;
        public static int List_ListView = 2131755307;
        public static int Login = 2131755308;
        public static int Login_Button = 2131755309;
        public static int Login_Button_Grey = 2131755310;
        public static int Login_Button_Orange = 2131755311;
        public static int Login_CheckBox = 2131755312;
        public static int Login_EditText = 2131755313;
        public static int Login_FormItem = 2131755314;
        public static int SingleLineTextView = 2131755428;

        private style() {}
    }

    public static final class styleable {
        public static int DragSortListView_click_remove_id = 0;
        public static int[] DragSortListView = {2130903237, 2130903256, 2130903409, 2130903410, 2130903411,
                2130903412, 2130903428, 2130903496, 2130903497, 2130903498, 2130903792, 2130903921, 2130903922,
                2130903923, 2130903974, 2130903979, 2130904178, 2130904191};
        public static int DragSortListView_collapsed_height = 1;
        public static int DragSortListView_drag_enabled = 2;
        public static int DragSortListView_drag_handle_id = 3;
        public static int DragSortListView_drag_scroll_start = 4;
        public static int DragSortListView_drag_start_mode = 5;
        public static int DragSortListView_drop_animation_duration = 6;
        public static int DragSortListView_fling_handle_id = 7;
        public static int DragSortListView_float_alpha = 8;
        public static int DragSortListView_float_background_color = 9;
        public static int DragSortListView_max_drag_scroll_speed = 10;
        public static int DragSortListView_remove_animation_duration = 11;
        public static int DragSortListView_remove_enabled = 12;
        public static int DragSortListView_remove_mode = 13;
        public static int DragSortListView_slide_shuffle_speed = 14;
        public static int DragSortListView_sort_enabled = 15;
        public static int DragSortListView_track_drag_sort = 16;
        public static int DragSortListView_use_default_controller = 17;

        private styleable() {}
    }
}
