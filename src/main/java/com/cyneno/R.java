package com.cyneno;

public final class R {
  private R() {}
  public static final class anim {
    private anim() {}

    public static int dialog_fade_in = 0x7f01001c;

    public static int dialog_fade_out = 0x7f01001d;

    public static int fade_in = 0x7f01001e;

    public static int slide_up = 0x7f01002f;
  }
  public static final class array {
    private array() {}

    public static int pix_key_types = 0x7f030000;
  }
  public static final class color {
    private color() {}

    public static int accent = 0x7f060019;

    public static int accent_dark = 0x7f06001a;

    public static int accent_light = 0x7f06001b;

    public static int background = 0x7f060020;

    public static int background_card = 0x7f060021;

    public static int background_dark = 0x7f060022;

    public static int background_light = 0x7f060025;

    public static int black = 0x7f060028;

    public static int blue_primary = 0x7f060029;

    public static int border_color = 0x7f06002a;

    public static int border_light = 0x7f06002b;

    public static int border_medium = 0x7f06002c;

    public static int bottom_nav_color = 0x7f06002d;

    public static int bottom_nav_item_color = 0x7f06002e;

    public static int bottom_nav_selected = 0x7f06002f;

    public static int bottom_nav_unselected = 0x7f060030;

    public static int bronze = 0x7f060037;

    public static int card_background = 0x7f06003c;

    public static int card_background_dark = 0x7f06003d;

    public static int card_background_light = 0x7f06003e;

    public static int card_checkin = 0x7f06003f;

    public static int card_games = 0x7f060040;

    public static int card_surveys = 0x7f060041;

    public static int card_tasks = 0x7f060042;

    public static int card_videos = 0x7f060043;

    public static int danger_red = 0x7f060053;

    public static int dark_blue = 0x7f060054;

    public static int divider = 0x7f06007f;

    public static int divider_color = 0x7f060080;

    public static int divider_dark = 0x7f060081;

    public static int error = 0x7f060082;

    public static int error_light = 0x7f060085;

    public static int error_red = 0x7f060086;

    public static int gold = 0x7f060089;

    public static int gradient_end = 0x7f06008a;

    public static int gradient_gold_end = 0x7f06008b;

    public static int gradient_gold_start = 0x7f06008c;

    public static int gradient_green_end = 0x7f06008d;

    public static int gradient_green_start = 0x7f06008e;

    public static int gradient_start = 0x7f06008f;

    public static int gray = 0x7f060090;

    public static int gray_dark = 0x7f060091;

    public static int green = 0x7f060092;

    public static int green_primary = 0x7f060093;

    public static int green_whatsapp = 0x7f060094;

    public static int icon_tint = 0x7f060097;

    public static int icon_tint_light = 0x7f060098;

    public static int icon_tint_on_primary = 0x7f060099;

    public static int info = 0x7f06009a;

    public static int info_blue = 0x7f06009b;

    public static int info_light = 0x7f06009c;

    public static int orange = 0x7f06032d;

    public static int orange_primary = 0x7f06032e;

    public static int overlay = 0x7f06032f;

    public static int overlay_light = 0x7f060330;

    public static int primary = 0x7f060331;

    public static int primary_blue = 0x7f060332;

    public static int primary_blue_light = 0x7f060333;

    public static int primary_dark = 0x7f060334;

    public static int primary_light = 0x7f060337;

    public static int primary_variant = 0x7f06033e;

    public static int prize_background = 0x7f06033f;

    public static int prize_gold = 0x7f060340;

    public static int purple_primary = 0x7f060341;

    public static int rank_bronze = 0x7f060342;

    public static int rank_gold = 0x7f060343;

    public static int rank_silver = 0x7f060344;

    public static int red = 0x7f060345;

    public static int red_error = 0x7f060346;

    public static int red_primary = 0x7f060347;

    public static int secondary_blue = 0x7f06034a;

    public static int secondary_green = 0x7f06034b;

    public static int secondary_yellow = 0x7f060350;

    public static int shadow_light = 0x7f060351;

    public static int shadow_medium = 0x7f060352;

    public static int silver = 0x7f060353;

    public static int splash_background = 0x7f060354;

    public static int success = 0x7f060355;

    public static int success_green = 0x7f060356;

    public static int success_light = 0x7f060357;

    public static int surface = 0x7f060358;

    public static int surface_dark = 0x7f060359;

    public static int text_hint = 0x7f060360;

    public static int text_on_accent = 0x7f060361;

    public static int text_on_primary = 0x7f060362;

    public static int text_primary = 0x7f060363;

    public static int text_secondary = 0x7f060364;

    public static int text_tertiary = 0x7f060365;

    public static int transparent = 0x7f060368;

    public static int warning = 0x7f060369;

    public static int warning_light = 0x7f06036a;

    public static int warning_yellow = 0x7f06036b;

    public static int white = 0x7f06036c;

    public static int white_60 = 0x7f06036d;

    public static int white_80 = 0x7f06036e;

    public static int white_transparent = 0x7f06036f;
  }
  public static final class dimen {
    private dimen() {}

    public static int badge_padding_horizontal = 0x7f070052;

    public static int badge_padding_vertical = 0x7f070053;

    public static int button_height = 0x7f070054;

    public static int button_height_small = 0x7f070055;

    public static int corner_radius_large = 0x7f070061;

    public static int corner_radius_medium = 0x7f070062;

    public static int corner_radius_small = 0x7f070063;

    public static int divider_height = 0x7f070097;

    public static int elevation_high = 0x7f070098;

    public static int elevation_low = 0x7f070099;

    public static int elevation_medium = 0x7f07009a;

    public static int icon_size_large = 0x7f0700a5;

    public static int icon_size_medium = 0x7f0700a6;

    public static int icon_size_small = 0x7f0700a7;

    public static int icon_size_xlarge = 0x7f0700a8;

    public static int list_item_height = 0x7f0700ac;

    public static int list_item_padding = 0x7f0700ad;

    public static int margin_large = 0x7f070232;

    public static int margin_medium = 0x7f070233;

    public static int margin_small = 0x7f070234;

    public static int padding_large = 0x7f07032f;

    public static int padding_medium = 0x7f070330;

    public static int padding_small = 0x7f070331;

    public static int profile_avatar_size = 0x7f070332;

    public static int profile_header_height = 0x7f070333;

    public static int spacing_lg = 0x7f070334;

    public static int spacing_md = 0x7f070335;

    public static int spacing_sm = 0x7f070336;

    public static int spacing_xl = 0x7f070337;

    public static int spacing_xs = 0x7f070338;

    public static int spacing_xxl = 0x7f070339;

    public static int statistics_card_overlap = 0x7f07033a;

    public static int status_indicator_size = 0x7f07033b;

    public static int text_size_body = 0x7f07033c;

    public static int text_size_caption = 0x7f07033d;

    public static int text_size_display = 0x7f07033e;

    public static int text_size_headline = 0x7f07033f;

    public static int text_size_small = 0x7f070340;

    public static int text_size_subheading = 0x7f070341;

    public static int text_size_title = 0x7f070342;
  }
  public static final class drawable {
    private drawable() {}

    public static int abilities_container_background = 0x7f080078;

    public static int ability_double_points = 0x7f080079;

    public static int amount_withdrawn_icon = 0x7f08007a;

    public static int animated_gradient_background = 0x7f08007b;

    public static int badge_dot_pulse = 0x7f08007e;

    public static int badge_new = 0x7f08007f;

    public static int badge_restricted_background = 0x7f080080;

    public static int bg_code_container = 0x7f080081;

    public static int bg_google_button = 0x7f080082;

    public static int bg_invite_code_premium = 0x7f080083;

    public static int bg_prize_badge = 0x7f080084;

    public static int bg_spinner = 0x7f080085;

    public static int bottom_nav_background = 0x7f080086;

    public static int btn_gold_gradient = 0x7f08008b;

    public static int button_circle = 0x7f080090;

    public static int button_close_candy = 0x7f080091;

    public static int button_game_over_exit = 0x7f080092;

    public static int button_game_over_play = 0x7f080093;

    public static int button_gold_gradient = 0x7f080094;

    public static int button_google = 0x7f080095;

    public static int button_gradient_background = 0x7f080096;

    public static int button_gradient_green = 0x7f080097;

    public static int button_green_rounded = 0x7f080098;

    public static int button_primary = 0x7f080099;

    public static int button_purple_rounded = 0x7f08009a;

    public static int button_update_primary = 0x7f08009b;

    public static int button_update_secondary = 0x7f08009c;

    public static int candy_background_ai = 0x7f08009d;

    public static int candy_blue = 0x7f08009e;

    public static int candy_bomb = 0x7f08009f;

    public static int candy_cascade = 0x7f0800a0;

    public static int candy_crush = 0x7f0800a1;

    public static int candy_game_background_simple = 0x7f0800a2;

    public static int candy_green = 0x7f0800a3;

    public static int candy_orange = 0x7f0800a4;

    public static int candy_professional_background = 0x7f0800a5;

    public static int candy_purple = 0x7f0800a6;

    public static int candy_red = 0x7f0800a7;

    public static int candy_yellow = 0x7f0800a8;

    public static int card_background = 0x7f0800a9;

    public static int card_background_rounded = 0x7f0800aa;

    public static int card_candy_stats = 0x7f0800ab;

    public static int card_game_style = 0x7f0800ac;

    public static int card_gradient_black = 0x7f0800ad;

    public static int card_gradient_blue = 0x7f0800ae;

    public static int card_gradient_bronze = 0x7f0800af;

    public static int card_gradient_gold = 0x7f0800b0;

    public static int card_gradient_green = 0x7f0800b1;

    public static int card_gradient_indigo = 0x7f0800b2;

    public static int card_gradient_purple = 0x7f0800b3;

    public static int card_gradient_silver = 0x7f0800b4;

    public static int card_moves_professional = 0x7f0800b5;

    public static int card_score_professional = 0x7f0800b6;

    public static int card_transparent = 0x7f0800b7;

    public static int cascade_card_background = 0x7f0800b8;

    public static int checkbox_style = 0x7f0800b9;

    public static int circle_button_bg = 0x7f0800ba;

    public static int circle_success = 0x7f0800bb;

    public static int circle_update_icon_bg = 0x7f0800bc;

    public static int circle_warning = 0x7f0800bd;

    public static int circle_warning_bg = 0x7f0800be;

    public static int circle_white = 0x7f0800bf;

    public static int circular_button_background = 0x7f0800c0;

    public static int contorno_roxo = 0x7f0800d4;

    public static int days_active_icon = 0x7f0800d5;

    public static int delete_account_icon = 0x7f0800d6;

    public static int dialog_background = 0x7f0800dc;

    public static int dialog_bg_rounded = 0x7f0800dd;

    public static int dialog_bg_transparent = 0x7f0800de;

    public static int dialog_border_dark = 0x7f0800df;

    public static int dialog_game_over_background = 0x7f0800e0;

    public static int dialog_header_gradient = 0x7f0800e1;

    public static int dialog_minimal_bg = 0x7f0800e2;

    public static int dialog_update_background = 0x7f0800e3;

    public static int dialog_update_header = 0x7f0800e4;

    public static int divider_gradient = 0x7f0800e5;

    public static int email_card_background = 0x7f0800e6;

    public static int floating_back_button_background = 0x7f0800e7;

    public static int game_area_background = 0x7f0800e8;

    public static int gradient_invite_header = 0x7f0800eb;

    public static int gradient_login_background = 0x7f0800ec;

    public static int gradient_primary = 0x7f0800ed;

    public static int header_gradient_background = 0x7f0800ee;

    public static int header_professional_background = 0x7f0800ef;

    public static int highlight_card_background = 0x7f0800f0;

    public static int ic_account_balance_wallet = 0x7f0800f1;

    public static int ic_arrow_back = 0x7f0800f2;

    public static int ic_arrow_up_right = 0x7f0800f4;

    public static int ic_attach_money = 0x7f0800f5;

    public static int ic_back = 0x7f0800f6;

    public static int ic_battery = 0x7f0800f7;

    public static int ic_check = 0x7f0800fe;

    public static int ic_check_circle = 0x7f0800ff;

    public static int ic_close = 0x7f080102;

    public static int ic_copy = 0x7f080103;

    public static int ic_dollar = 0x7f080104;

    public static int ic_email = 0x7f080105;

    public static int ic_file_text = 0x7f080106;

    public static int ic_gamepad = 0x7f080107;

    public static int ic_gift = 0x7f080108;

    public static int ic_google = 0x7f080109;

    public static int ic_info_outline = 0x7f08010a;

    public static int ic_launcher_background = 0x7f08010c;

    public static int ic_launcher_foreground = 0x7f08010d;

    public static int ic_lock = 0x7f08010e;

    public static int ic_mail = 0x7f080112;

    public static int ic_medal_bronze = 0x7f080113;

    public static int ic_medal_gold = 0x7f080114;

    public static int ic_medal_silver = 0x7f080115;

    public static int ic_menu = 0x7f080116;

    public static int ic_money = 0x7f080117;

    public static int ic_notifications = 0x7f08011c;

    public static int ic_pix = 0x7f08011d;

    public static int ic_play = 0x7f08011e;

    public static int ic_play_store_small = 0x7f08011f;

    public static int ic_prize_money = 0x7f080120;

    public static int ic_profile_placeholder = 0x7f080121;

    public static int ic_qr_code = 0x7f080122;

    public static int ic_rank = 0x7f080123;

    public static int ic_ranking_empty = 0x7f080124;

    public static int ic_security = 0x7f080126;

    public static int ic_security_alert = 0x7f080127;

    public static int ic_send = 0x7f080128;

    public static int ic_settings = 0x7f080129;

    public static int ic_settings_gear = 0x7f08012a;

    public static int ic_share = 0x7f08012b;

    public static int ic_shield_warning = 0x7f08012c;

    public static int ic_sparkles = 0x7f08012d;

    public static int ic_test_icon = 0x7f08012e;

    public static int ic_trending_up = 0x7f08012f;

    public static int ic_user = 0x7f080130;

    public static int ic_vpn_key = 0x7f080131;

    public static int ic_whatsapp = 0x7f080132;

    public static int icon_background_blue = 0x7f080133;

    public static int icon_background_green = 0x7f080134;

    public static int icon_background_orange = 0x7f080135;

    public static int icon_background_purple = 0x7f080136;

    public static int icon_background_white_transparent = 0x7f080137;

    public static int input_background_rounded = 0x7f080139;

    public static int laser_animation = 0x7f08013a;

    public static int laser_beam = 0x7f08013b;

    public static int level_badge_background = 0x7f08013c;

    public static int level_progress_bar = 0x7f08013d;

    public static int login_background = 0x7f08013e;

    public static int login_card_background = 0x7f08013f;

    public static int logout_icon = 0x7f080140;

    public static int main_background = 0x7f08014c;

    public static int new_badge = 0x7f08017d;

    public static int notification_badge = 0x7f08017f;

    public static int origin_info_bg = 0x7f08018c;

    public static int points_history_icon = 0x7f08018d;

    public static int profile_avatar = 0x7f08018e;

    public static int progress_bar_gold = 0x7f08018f;

    public static int rounded_corners_background = 0x7f080190;

    public static int score_card_background = 0x7f080191;

    public static int screen_overlay_background = 0x7f080192;

    public static int space_background = 0x7f080193;

    public static int splash_background = 0x7f080194;

    public static int splash_gradient_background = 0x7f080195;

    public static int stars_pattern = 0x7f080196;

    public static int stats_container_background = 0x7f080197;

    public static int status_badge_error = 0x7f080198;

    public static int status_badge_info = 0x7f080199;

    public static int status_badge_success = 0x7f08019a;

    public static int status_badge_warning = 0x7f08019b;

    public static int timefreeze = 0x7f08019d;

    public static int title_3d_background = 0x7f08019e;

    public static int title_candy_background = 0x7f08019f;

    public static int total_points_icon = 0x7f0801a2;

    public static int version_badge_bg = 0x7f0801a3;

    public static int warning_badge_bg = 0x7f0801a4;

    public static int withdrawals_history_icon = 0x7f0801a5;

    public static int young_money_logo2 = 0x7f0801a6;

    public static int young_money_logo3 = 0x7f0801a7;
  }
  public static final class id {
    private id() {}

    public static int ad_webview = 0x7f090047;

    public static int appBarLayout = 0x7f090058;

    public static int btnBack = 0x7f09006e;

    public static int btnContinue = 0x7f09006f;

    public static int btnExit = 0x7f090070;

    public static int btn_back = 0x7f090071;

    public static int btn_copy_code = 0x7f090072;

    public static int btn_delete_account = 0x7f090073;

    public static int btn_logout = 0x7f090074;

    public static int btn_maintenance_ok = 0x7f090075;

    public static int btn_ok = 0x7f090076;

    public static int btn_quick_10 = 0x7f090077;

    public static int btn_quick_20 = 0x7f090078;

    public static int btn_quick_50 = 0x7f090079;

    public static int btn_quick_all = 0x7f09007a;

    public static int btn_reset = 0x7f09007b;

    public static int btn_retry = 0x7f09007c;

    public static int btn_save = 0x7f09007d;

    public static int btn_settings_icon = 0x7f09007e;

    public static int btn_share_other = 0x7f09007f;

    public static int btn_share_whatsapp = 0x7f090080;

    public static int btn_understood = 0x7f090081;

    public static int btn_update = 0x7f090082;

    public static int btn_validate_invite_code = 0x7f090083;

    public static int btn_withdraw = 0x7f090084;

    public static int card_enter_code = 0x7f090089;

    public static int card_jogo = 0x7f09008a;

    public static int card_my_code = 0x7f09008b;

    public static int card_reminder_time = 0x7f09008c;

    public static int card_stats = 0x7f09008d;

    public static int card_user_position = 0x7f09008e;

    public static int cascadeCardsContainer = 0x7f090090;

    public static int cascadeCardsLayout = 0x7f090091;

    public static int checkbox_dont_show = 0x7f09009b;

    public static int close_bar = 0x7f0900a3;

    public static int close_button = 0x7f0900a4;

    public static int energyBarWebView = 0x7f0900e0;

    public static int et_invite_code_input = 0x7f0900e4;

    public static int et_pix_key = 0x7f0900e5;

    public static int et_withdraw_amount = 0x7f0900e6;

    public static int fragment_container = 0x7f0900f8;

    public static int gameView = 0x7f0900fc;

    public static int img_jogo = 0x7f090115;

    public static int iv_prize_icon = 0x7f09011e;

    public static int iv_profile_image = 0x7f09011f;

    public static int layoutEarnings = 0x7f090124;

    public static int layout_empty_state = 0x7f090125;

    public static int layout_prize = 0x7f090126;

    public static int levelContainer = 0x7f09012a;

    public static int levelProgressBar = 0x7f09012b;

    public static int login_webview = 0x7f090133;

    public static int nav_earn = 0x7f090171;

    public static int nav_invite = 0x7f090172;

    public static int nav_profile = 0x7f090173;

    public static int nav_rank = 0x7f090174;

    public static int nav_withdraw = 0x7f090175;

    public static int news_webview = 0x7f090180;

    public static int points_date = 0x7f0901a9;

    public static int points_description = 0x7f0901aa;

    public static int points_empty_state = 0x7f0901ab;

    public static int points_history_recycler = 0x7f0901ac;

    public static int points_value = 0x7f0901ad;

    public static int profile_image = 0x7f0901b1;

    public static int progressBar = 0x7f0901b2;

    public static int progress_bar = 0x7f0901b3;

    public static int rb_dark = 0x7f0901b8;

    public static int rb_english = 0x7f0901b9;

    public static int rb_light = 0x7f0901ba;

    public static int rb_portuguese = 0x7f0901bb;

    public static int rb_spanish = 0x7f0901bc;

    public static int receipt_webview = 0x7f0901bd;

    public static int rg_language = 0x7f0901c1;

    public static int rg_theme = 0x7f0901c2;

    public static int rv_notifications = 0x7f0901ca;

    public static int rv_ranking = 0x7f0901cb;

    public static int scoreContainer = 0x7f0901d0;

    public static int spin_wheel_webview = 0x7f0901f5;

    public static int spinner_pix_key_type = 0x7f0901f6;

    public static int splash_webview = 0x7f0901f7;

    public static int switch_daily_reminder = 0x7f09020d;

    public static int switch_notifications = 0x7f09020e;

    public static int switch_profile_visible = 0x7f09020f;

    public static int switch_show_daily_ranking = 0x7f090210;

    public static int switch_show_email = 0x7f090211;

    public static int switch_show_name = 0x7f090212;

    public static int switch_show_position = 0x7f090213;

    public static int switch_show_total_ranking = 0x7f090214;

    public static int switch_sound = 0x7f090215;

    public static int switch_vibration = 0x7f090216;

    public static int toolbar = 0x7f09023a;

    public static int tvEarnings = 0x7f09024a;

    public static int tvGameName = 0x7f09024b;

    public static int tvLevel = 0x7f09024c;

    public static int tvMoves = 0x7f09024d;

    public static int tvScore = 0x7f09024e;

    public static int tv_available_balance = 0x7f09024f;

    public static int tv_email = 0x7f090250;

    public static int tv_empty_state = 0x7f090251;

    public static int tv_error_code = 0x7f090252;

    public static int tv_error_description = 0x7f090253;

    public static int tv_first_name = 0x7f090254;

    public static int tv_first_points = 0x7f090255;

    public static int tv_highlight = 0x7f090256;

    public static int tv_info = 0x7f090257;

    public static int tv_invite_code = 0x7f090258;

    public static int tv_invites_count = 0x7f090259;

    public static int tv_maintenance_message = 0x7f09025a;

    public static int tv_message = 0x7f09025b;

    public static int tv_notification_message = 0x7f09025c;

    public static int tv_notification_timestamp = 0x7f09025d;

    public static int tv_notification_title = 0x7f09025e;

    public static int tv_points = 0x7f09025f;

    public static int tv_position = 0x7f090260;

    public static int tv_prize = 0x7f090261;

    public static int tv_release_notes = 0x7f090262;

    public static int tv_reminder_time = 0x7f090263;

    public static int tv_reset_time = 0x7f090264;

    public static int tv_score_date = 0x7f090265;

    public static int tv_score_points = 0x7f090266;

    public static int tv_second_name = 0x7f090267;

    public static int tv_second_points = 0x7f090268;

    public static int tv_server_time = 0x7f090269;

    public static int tv_subtitle = 0x7f09026a;

    public static int tv_third_name = 0x7f09026b;

    public static int tv_third_points = 0x7f09026c;

    public static int tv_title = 0x7f09026d;

    public static int tv_total_earned = 0x7f09026e;

    public static int tv_update_version = 0x7f09026f;

    public static int tv_user_name = 0x7f090270;

    public static int tv_user_points = 0x7f090271;

    public static int tv_user_position = 0x7f090272;

    public static int tv_validation_message = 0x7f090273;

    public static int tv_withdrawal_amount = 0x7f090274;

    public static int tv_withdrawal_date = 0x7f090275;

    public static int tv_withdrawal_pix_key = 0x7f090276;

    public static int tv_withdrawal_status = 0x7f090277;

    public static int txt_nome_jogo = 0x7f090278;

    public static int user_name = 0x7f09027e;

    public static int webView = 0x7f090289;

    public static int webViewContainer = 0x7f09028a;

    public static int webViewEnergy = 0x7f09028b;

    public static int webViewEnergyContainer = 0x7f09028c;

    public static int webViewGameOver = 0x7f09028d;

    public static int webViewLevelUp = 0x7f09028e;

    public static int webViewLevelUpContainer = 0x7f09028f;

    public static int webview = 0x7f090290;

    public static int withdrawal_amount = 0x7f090295;

    public static int withdrawal_date = 0x7f090296;

    public static int withdrawal_description = 0x7f090297;

    public static int withdrawal_status = 0x7f090298;

    public static int withdrawals_empty_state = 0x7f090299;

    public static int withdrawals_history_recycler = 0x7f09029a;
  }
  public static final class layout {
    private layout() {}

    public static int activity_ad_webview = 0x7f0c001c;

    public static int activity_candy_crush = 0x7f0c001d;

    public static int activity_daily_checkin = 0x7f0c001e;

    public static int activity_game_player = 0x7f0c001f;

    public static int activity_invite = 0x7f0c0020;

    public static int activity_login = 0x7f0c0021;

    public static int activity_main = 0x7f0c0022;

    public static int activity_news_dialog = 0x7f0c0023;

    public static int activity_notifications = 0x7f0c0024;

    public static int activity_profile = 0x7f0c0025;

    public static int activity_ranking = 0x7f0c0026;

    public static int activity_receipt_viewer = 0x7f0c0027;

    public static int activity_settings = 0x7f0c0028;

    public static int activity_spin_wheel = 0x7f0c0029;

    public static int activity_splash = 0x7f0c002a;

    public static int activity_webview = 0x7f0c002b;

    public static int activity_withdraw = 0x7f0c002c;

    public static int activity_withdraw_old = 0x7f0c002d;

    public static int dialog_connection_error = 0x7f0c003e;

    public static int dialog_device_linked = 0x7f0c003f;

    public static int dialog_game_over = 0x7f0c0040;

    public static int dialog_maintenance = 0x7f0c0041;

    public static int dialog_saques_breve = 0x7f0c0042;

    public static int dialog_unauthorized_install = 0x7f0c0043;

    public static int dialog_update_available = 0x7f0c0044;

    public static int dialog_update_required = 0x7f0c0045;

    public static int fragment_webview = 0x7f0c0046;

    public static int item_jogo_horizontal = 0x7f0c0049;

    public static int item_notification = 0x7f0c004a;

    public static int item_points_history = 0x7f0c004b;

    public static int item_ranking = 0x7f0c004c;

    public static int item_score_history = 0x7f0c004d;

    public static int item_withdrawal_history = 0x7f0c004e;

    public static int item_withdrawals_history = 0x7f0c004f;
  }
  public static final class menu {
    private menu() {}

    public static int bottom_navigation_menu = 0x7f0e0000;
  }
  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_round = 0x7f0f0001;
  }
  public static final class string {
    private string() {}

    public static int already_checked_in = 0x7f12001c;

    public static int already_checked_in_today = 0x7f12001d;

    public static int already_used_invite_code = 0x7f12001e;

    public static int app_name = 0x7f120020;

    public static int back = 0x7f120022;

    public static int back_button_description = 0x7f120023;

    public static int cannot_use_own_code = 0x7f120031;

    public static int checkin_completed = 0x7f120035;

    public static int checkin_completed_description = 0x7f120036;

    public static int checkin_success = 0x7f120037;

    public static int code_copied = 0x7f120039;

    public static int continue_with_google = 0x7f12004c;

    public static int copy_code = 0x7f12004d;

    public static int daily_checkin_description = 0x7f12004e;

    public static int daily_checkin_title = 0x7f12004f;

    public static int daily_reminder = 0x7f120050;

    public static int default_notification_channel_id = 0x7f120051;

    public static int default_web_client_id = 0x7f120052;

    public static int do_checkin = 0x7f120053;

    public static int dont_have_account = 0x7f120054;

    public static int earn_selected = 0x7f120055;

    public static int email_hint = 0x7f120056;

    public static int enable_notifications = 0x7f120057;

    public static int english = 0x7f120058;

    public static int enter_code_description = 0x7f120059;

    public static int enter_invite_code = 0x7f12005a;

    public static int enter_pix_key = 0x7f12005b;

    public static int enter_withdraw_amount = 0x7f12005c;

    public static int error_adding_points = 0x7f12005e;

    public static int error_applying_bonus = 0x7f12005f;

    public static int error_checking_balance = 0x7f120060;

    public static int error_generating_withdrawal_id = 0x7f120061;

    public static int error_loading_balance = 0x7f120063;

    public static int error_loading_data = 0x7f120064;

    public static int error_loading_user_data = 0x7f120065;

    public static int error_resetting_settings = 0x7f120066;

    public static int error_saving_settings = 0x7f120067;

    public static int error_sending_withdraw_request = 0x7f120068;

    public static int error_updating_balance = 0x7f120069;

    public static int error_user_not_logged_in = 0x7f12006a;

    public static int error_validating_code = 0x7f12006b;

    public static int firebase_database_url = 0x7f12006f;

    public static int first_checkin_message = 0x7f120070;

    public static int forgot_password = 0x7f120071;

    public static int gcm_defaultSenderId = 0x7f120072;

    public static int google_api_key = 0x7f120073;

    public static int google_app_id = 0x7f120074;

    public static int google_crash_reporting_api_key = 0x7f120075;

    public static int google_storage_bucket = 0x7f120076;

    public static int have_invite_code = 0x7f120077;

    public static int how_it_works = 0x7f120079;

    public static int insufficient_balance = 0x7f12007b;

    public static int invalid_amount = 0x7f12007c;

    public static int invalid_invite_code = 0x7f12007d;

    public static int invite_bonus_received = 0x7f12007e;

    public static int invite_code = 0x7f12007f;

    public static int invite_friends = 0x7f120080;

    public static int invite_message = 0x7f120081;

    public static int invite_selected = 0x7f120082;

    public static int invite_subtitle = 0x7f120083;

    public static int keep_streak_message = 0x7f120085;

    public static int language = 0x7f120086;

    public static int login_button = 0x7f120087;

    public static int login_description = 0x7f120088;

    public static int login_footer = 0x7f120089;

    public static int login_subtitle = 0x7f12008a;

    public static int minimum_withdraw_amount = 0x7f1200b1;

    public static int my_invite_code = 0x7f1200f0;

    public static int never = 0x7f1200f1;

    public static int notifications = 0x7f1200f2;

    public static int or_continue_with = 0x7f1200f3;

    public static int other = 0x7f1200f4;

    public static int password_hint = 0x7f1200f5;

    public static int points_earned = 0x7f1200fb;

    public static int points_earned_label = 0x7f1200fc;

    public static int portuguese = 0x7f1200fd;

    public static int privacy = 0x7f1200fe;

    public static int processing = 0x7f1200ff;

    public static int profile_visible = 0x7f120100;

    public static int project_id = 0x7f120101;

    public static int ranking = 0x7f120102;

    public static int reminder_time = 0x7f120103;

    public static int request_withdraw = 0x7f120104;

    public static int reset = 0x7f120105;

    public static int save = 0x7f120106;

    public static int settings = 0x7f12010b;

    public static int settings_reset_success = 0x7f12010c;

    public static int settings_saved_success = 0x7f12010d;

    public static int share_code_description = 0x7f12010e;

    public static int share_via = 0x7f12010f;

    public static int show_daily_ranking = 0x7f120110;

    public static int show_email = 0x7f120111;

    public static int show_name = 0x7f120112;

    public static int show_position = 0x7f120113;

    public static int show_total_ranking = 0x7f120114;

    public static int sign_up = 0x7f120117;

    public static int sound = 0x7f120118;

    public static int spanish = 0x7f120119;

    public static int step_1 = 0x7f12011b;

    public static int step_2 = 0x7f12011c;

    public static int step_3 = 0x7f12011d;

    public static int streak_message = 0x7f12011e;

    public static int theme = 0x7f12011f;

    public static int theme_auto = 0x7f120120;

    public static int theme_dark = 0x7f120121;

    public static int theme_light = 0x7f120122;

    public static int total_invites = 0x7f120123;

    public static int validate_code = 0x7f120124;

    public static int vibration = 0x7f120125;

    public static int welcome_back = 0x7f120126;

    public static int whatsapp = 0x7f120127;

    public static int whatsapp_not_installed = 0x7f120128;

    public static int withdraw_request_success = 0x7f120129;

    public static int young_money_logo = 0x7f12012a;

    public static int your_code = 0x7f12012b;
  }
  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f13000b;

    public static int Base_Theme_YoungMoney = 0x7f130079;

    public static int ButtonStyle_Modern = 0x7f130121;

    public static int CardStyle = 0x7f130122;

    public static int CardStyle_Modern = 0x7f130123;

    public static int DangerButtonStyle = 0x7f130127;

    public static int EmptyStateContainerStyle = 0x7f130128;

    public static int EmptyStateEmojiStyle = 0x7f130129;

    public static int EmptyStateSubtitleStyle = 0x7f13012a;

    public static int EmptyStateTitleStyle = 0x7f13012b;

    public static int HeaderTextStyle = 0x7f13012c;

    public static int ListItemSubtitleStyle = 0x7f13012d;

    public static int ListItemTitleStyle = 0x7f13012e;

    public static int ListItemValueStyle = 0x7f13012f;

    public static int PrimaryButtonStyle = 0x7f130152;

    public static int RadioButtonStyle_Modern = 0x7f130153;

    public static int SecondaryButtonStyle = 0x7f130165;

    public static int SectionContainerStyle = 0x7f130166;

    public static int SectionHeaderStyle = 0x7f130167;

    public static int SectionTitleStyle = 0x7f130168;

    public static int StatisticLabelStyle = 0x7f1301a7;

    public static int StatisticValueStyle = 0x7f1301a8;

    public static int StatisticsCardStyle = 0x7f1301a9;

    public static int SubHeaderTextStyle = 0x7f1301aa;

    public static int SwitchStyle_Modern = 0x7f1301ab;

    public static int Theme_Transparent = 0x7f13028e;

    public static int Theme_YoungMoney = 0x7f13028f;

    public static int Theme_YoungMoney_Splash = 0x7f130290;

    public static int Theme_YoungMoney_Translucent = 0x7f130291;

    public static int Widget_YoungMoney_Button_Outlined = 0x7f130484;

    public static int Widget_YoungMoney_Button_Primary = 0x7f130485;
  }
  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f150000;

    public static int data_extraction_rules = 0x7f150001;

    public static int network_security_config = 0x7f150002;
  }
}
