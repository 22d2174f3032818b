/*
 * Declares 84 int ids for drawables. Each is a static final int set from a literal, so Java copies
 * the value into every class that reads it, and a changed value reaches those classes only after
 * they are recompiled. No two constants share a value, and together they fill every integer from
 * 2130837504 to 2130837587. The values rise with the names' alphabetical order, from
 * background_about (lowest) to title_strip (highest), even though the declarations are grouped in
 * a different order.
 */
package com.alteno.gammapixlibrary;

public final class DrawableIds {

    /**
     * bubble_mask, bubble_shadow and button take the consecutive values 2130837507 to 2130837509.
     * button_info (2130837510) and button_pressed (2130837511) come next in value although they
     * are declared much further down.
     */
    public static final int bubble_mask = 2130837507;
    public static final int bubble_shadow = 2130837508;
    public static final int button = 2130837509;

    /**
     * The 26 common_ constants run from 2130837512 to 2130837537 in name order, so all twelve
     * signin_btn_icon variants (2130837514 to 2130837525) come before all twelve signin_btn_text
     * variants (2130837526 to 2130837537).
     */
    public static final int common_full_open_on_phone = 2130837512;
    public static final int common_ic_googleplayservices = 2130837513;
    public static final int common_signin_btn_icon_dark = 2130837514;
    public static final int common_signin_btn_icon_disabled_dark = 2130837515;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837516;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837517;
    public static final int common_signin_btn_icon_disabled_light = 2130837518;
    public static final int common_signin_btn_icon_focus_dark = 2130837519;
    public static final int common_signin_btn_icon_focus_light = 2130837520;
    public static final int common_signin_btn_icon_light = 2130837521;
    public static final int common_signin_btn_icon_normal_dark = 2130837522;
    public static final int common_signin_btn_icon_normal_light = 2130837523;
    public static final int common_signin_btn_icon_pressed_dark = 2130837524;
    public static final int common_signin_btn_icon_pressed_light = 2130837525;
    public static final int common_signin_btn_text_dark = 2130837526;
    public static final int common_signin_btn_text_disabled_dark = 2130837527;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837528;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837529;
    public static final int common_signin_btn_text_disabled_light = 2130837530;
    public static final int common_signin_btn_text_focus_dark = 2130837531;
    public static final int common_signin_btn_text_focus_light = 2130837532;
    public static final int common_signin_btn_text_light = 2130837533;
    public static final int common_signin_btn_text_normal_dark = 2130837534;
    public static final int common_signin_btn_text_normal_light = 2130837535;
    public static final int common_signin_btn_text_pressed_dark = 2130837536;
    public static final int common_signin_btn_text_pressed_light = 2130837537;

    
    
    /**
     * The background_ group holds the three lowest values, 2130837504 to 2130837506. icon
     * (2130837552) sits directly below icon_delete rather than near these.
     */
    public static final int background_about = 2130837504;
    public static final int background_detect = 2130837505;
    public static final int background_records = 2130837506;
    public static final int icon = 2130837552;

    public static final int ic_plusone_medium_off_client = 2130837548;
    public static final int ic_plusone_small_off_client = 2130837549;
    public static final int ic_plusone_standard_off_client = 2130837550;
    public static final int ic_plusone_tall_off_client = 2130837551;

    /**
     * These take 2130837538 to 2130837541, with the suffixes about, detect and records in the same
     * order as the background_ group.
     */
    public static final int content_backdrop_about = 2130837538;
    public static final int content_backdrop_detect = 2130837539;
    public static final int content_backdrop_records = 2130837540;
    public static final int content_backdrop_settings = 2130837541;
    
    public static final int progress_bar = 2130837571;

    public static final int logo  = 2130837562;

    public static final int title_strip = 2130837587;

	/**powered by google image*/
    public static final int powered_by_google_dark = 2130837569;
	/**powered by google image*/
    public static final int powered_by_google_light = 2130837570;
    
    /*map related*/
    public static final int map_pin_0 = 2130837563;
    /**
     * map_pin_0 to map_pin_5 are consecutive, so map_pin_k equals map_pin_0 + k; for example,
     * map_pin_3 is 2130837563 + 3 = 2130837566.
     */
    public static final int map_pin_1 = 2130837564;
    public static final int map_pin_2 = 2130837565;
    public static final int map_pin_3 = 2130837566;
    public static final int map_pin_4 = 2130837567;
    public static final int map_pin_5 = 2130837568;
    
    public static final int button_pressed = 2130837511;
    public static final int selector_button = 2130837579;
    public static final int tab_bar = 2130837583;
    public static final int gradient_background = 2130837542;
    public static final int tab_content_background = 2130837584;
    /**
     * tab_content_background_unclear (2130837586) is declared before _alarm (2130837585), but name
     * order gives alarm the lower value.
     */
    public static final int tab_content_background_unclear = 2130837586;
    public static final int tab_content_background_alarm = 2130837585;
	
    /**
     * results_k equals results_0 + k for k from 0 to 5; for example, results_4 is 2130837572 + 4 =
     * 2130837576.
     */
    public static final int results_0 = 2130837572;
    public static final int results_1 = 2130837573;
    public static final int results_2 = 2130837574;
    public static final int results_3 = 2130837575;
    public static final int results_4 = 2130837576;
    public static final int results_5 = 2130837577;
    public static final int scale_pointer = 2130837578;
    public static final int button_info = 2130837510;
    public static final int header = 2130837543;
    public static final int splash_bg = 2130837580;
    public static final int splash_title = 2130837581;
    public static final int splash_visual = 2130837582;
    public static final int ic_launcher = 2130837547;
    
    /**
     * The ten constants whose names start with icon, from icon (2130837552) through
     * icon_three_stage (2130837561), take consecutive values in name order, wherever they are
     * declared.
     */
    public static final int icon_detect = 2130837554;
    public static final int icon_info = 2130837555;

    /**
     * In value order the cloud constants are error (2130837544), on (2130837545) and stale
     * (2130837546), which is not the order declared here.
     */
    public static final int ic_action_cloud_error = 2130837544;
    public static final int ic_action_cloud_stale = 2130837546;
    public static final int ic_action_cloud_on = 2130837545;
    public static final int icon_results = 2130837558;
    public static final int icon_real_time = 2130837557;
    public static final int icon_three_stage = 2130837561;
    public static final int icon_share = 2130837560;
    public static final int icon_delete = 2130837553;

    public static final int icon_map = 2130837556;
    public static final int icon_settings = 2130837559;
  
}
