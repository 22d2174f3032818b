/*
 * Copies Android string resource ids from this package's R.string class into public static final
 * int fields, each with the same name as the R.string field it reads, so other code can name a
 * string through this class. The class has no methods, and all of its work happens during class
 * initialization. First the inline initializers run from top to bottom, and then the static block
 * at the end assigns every field declared without an initializer. After that the class holds only
 * fixed ints, so reads share no mutable state and need no call order.
 */
package com.alteno.gammapixlibrary;

/**
 * The class is final, so no subclass can add or hide ids. It declares no constructor, so the
 * compiler supplies a public no-argument one, but an instance would carry no state because every
 * field is static. Callers read the ids as StringResourceIds.name, and the first such read
 * triggers the class initialization that fills every field.
 */
public final class StringResourceIds {
	/**
	 * Fields declared like this one, with no initializer, are blank finals. The compiler requires
	 * each to be assigned exactly once in the static block below and rejects a missing or second
	 * assignment. Because they are blank, they are never compile-time constants, whatever R.string
	 * holds, so they cannot serve as switch case labels or annotation values. This one is assigned
	 * in the static block right after app_name.
	 */
	public static final int about_additional_android_lite;
	/**
	 * The about_item_caption_ ids run from here to about_item_caption_when_can_i_use_it, eighteen
	 * in all, and every one is initialized inline. Each has an about_item_content_ field with the
	 * same suffix further down. Two of those content ids, about and eula, are blank finals, as is
	 * about_additional_android_lite above.
	 */
	public static final int about_item_caption_about = R.string.about_item_caption_about;
	public static final int about_item_caption_analyzing = R.string.about_item_caption_analyzing;
	public static final int about_item_caption_before_measurement = R.string.about_item_caption_before_measurement;
	public static final int about_item_caption_calibration = R.string.about_item_caption_calibration;
	public static final int about_item_caption_disclaimer = R.string.about_item_caption_disclaimer;
	public static final int about_item_caption_eula = R.string.about_item_caption_eula;
	public static final int about_item_caption_faq = R.string.about_item_caption_faq;
	public static final int about_item_caption_gamma_radiation = R.string.about_item_caption_gamma_radiation;
	public static final int about_item_caption_initialization = R.string.about_item_caption_initialization;
	public static final int about_item_caption_measurement = R.string.about_item_caption_measurement;
	public static final int about_item_caption_principle = R.string.about_item_caption_principle;
	public static final int about_item_caption_results = R.string.about_item_caption_results;
	public static final int about_item_caption_security = R.string.about_item_caption_security;
	public static final int about_item_caption_settings = R.string.about_item_caption_settings;
	public static final int about_item_caption_technology = R.string.about_item_caption_technology;
	public static final int about_item_caption_web_site = R.string.about_item_caption_web_site;
	public static final int about_item_caption_what_to_do_next = R.string.about_item_caption_what_to_do_next;
	public static final int about_item_caption_when_can_i_use_it = R.string.about_item_caption_when_can_i_use_it;
	/**
	 * This is a blank final. It receives R.string.about_item_content_about in the static block,
	 * and by then every inline initializer in this class has already run.
	 */
	public static final int about_item_content_about;
	public static final int about_item_content_analyzing = R.string.about_item_content_analyzing;
	public static final int about_item_content_before_measurement = R.string.about_item_content_before_measurement;
	public static final int about_item_content_calibration = R.string.about_item_content_calibration;
	public static final int about_item_content_disclaimer = R.string.about_item_content_disclaimer;
	/**
	 * This is a blank final like about_item_content_about, so it is also unusable as a case label.
	 * The content ids around it are initialized inline and can be case labels only if their
	 * R.string fields are constants.
	 */
	public static final int about_item_content_eula;
	public static final int about_item_content_faq = R.string.about_item_content_faq;
	public static final int about_item_content_gamma_radiation = R.string.about_item_content_gamma_radiation;
	public static final int about_item_content_initialization = R.string.about_item_content_initialization;
	public static final int about_item_content_measurement = R.string.about_item_content_measurement;
	public static final int about_item_content_principle = R.string.about_item_content_principle;
	public static final int about_item_content_results = R.string.about_item_content_results;
	public static final int about_item_content_security = R.string.about_item_content_security;
	public static final int about_item_content_settings = R.string.about_item_content_settings;
	public static final int about_item_content_technology = R.string.about_item_content_technology;
	/**
	 * The content list has nineteen entries, one more than the caption list.
	 * about_item_content_third_party has no about_item_caption_third_party partner in this class.
	 * about_item_third_party_licenses below is a separate id with a name of its own.
	 */
	public static final int about_item_content_third_party = R.string.about_item_content_third_party;
	public static final int about_item_content_web_site = R.string.about_item_content_web_site;
	public static final int about_item_content_what_to_do_next = R.string.about_item_content_what_to_do_next;
	public static final int about_item_content_when_can_i_use_it = R.string.about_item_content_when_can_i_use_it;
	public static final int about_item_third_party_licenses = R.string.about_item_third_party_licenses;
	/**
	 * Sensor readings use paired ids. acceleration, battery, gravity, humidity, light, magnetic,
	 * orientation, pressure and uptime each have a _title field and a _units field, all
	 * initialized inline. ambient_units stands alone, because this class declares no
	 * ambient_title, and sensors_title further down has no _units partner.
	 */
	public static final int acceleration_title = R.string.acceleration_title;
	public static final int acceleration_units = R.string.acceleration_units;
	public static final int accept = R.string.accept;
	public static final int ambient_units = R.string.ambient_units;
	/**
	 * app_name is the first assignment in the static block, even though it sorts later here. The
	 * order of those assignments has no effect, because each one only reads a field of R.string
	 * and never another field of this class.
	 */
	public static final int app_name;
	public static final int ask_send_data_to_server = R.string.ask_send_data_to_server;
	public static final int ask_to_clear_initialization_data;
	/**
	 * Like every field here, this holds only the int id. Turning it into text needs a lookup
	 * through the Android Resources or Context getString API using this value.
	 */
	public static final int banner_ad_unit_id = R.string.banner_ad_unit_id;
	public static final int battery_title = R.string.battery_title;
	public static final int battery_units = R.string.battery_units;
	/**
	 * The button_ ids are all initialized inline except button_no and button_yes, which are blank
	 * finals set in the static block. Once the class is initialized, callers see no difference
	 * between the two forms.
	 */
	public static final int button_agree = R.string.button_agree;
	public static final int button_back = R.string.button_back;
	public static final int button_cancel = R.string.button_cancel;
	public static final int button_continue = R.string.button_continue;
	public static final int button_disagree = R.string.button_disagree;
	public static final int button_dismiss = R.string.button_dismiss;
	public static final int button_done = R.string.button_done;
	public static final int button_end_series = R.string.button_end_series;
	public static final int button_initialize = R.string.button_initialize;
	public static final int button_more = R.string.button_more;
	public static final int button_no;
	public static final int button_ok = R.string.button_ok;
	public static final int button_resume = R.string.button_resume;
	public static final int button_start = R.string.button_start;
	public static final int button_yes;
	public static final int calibration_updated;
	/**
	 * camera and the four camera_ ids after it are blank finals. Only camera_spinner_label is
	 * initialized inline.
	 */
	public static final int camera;
	public static final int camera_error_caption;
	public static final int camera_error_message;
	public static final int camera_front_facing;
	public static final int camera_rear_facing;
	public static final int camera_spinner_label = R.string.camera_spinner_label;
	/**
	 * The caption_ ids mix both forms. The sixteen without an initializer, starting with
	 * caption_all_clear and ending with caption_unclear, are assigned in the static block in the
	 * same relative order as they are declared here. caption_how_to_cover is a different id from
	 * instruction_how_to_cover further down.
	 */
	public static final int caption_all_clear;
	public static final int caption_analysis_failed;
	public static final int caption_analyzing = R.string.caption_analyzing;
	public static final int caption_background_established = R.string.caption_background_established;
	public static final int caption_countdown = R.string.caption_countdown;
	public static final int caption_data_collection_interrupted;
	public static final int caption_delete;
	public static final int caption_error;
	public static final int caption_error_processing_images = R.string.caption_error_processing_images;
	public static final int caption_eula;
	public static final int caption_how_to_cover;
	public static final int caption_initializing = R.string.caption_initializing;
	public static final int caption_invalid_license;
	public static final int caption_measuring_background;
	public static final int caption_measuring_radiation;
	public static final int caption_needs_init = R.string.caption_needs_init;
	public static final int caption_no_immediate_action_required;
	public static final int caption_radiation_detected;
	public static final int caption_reading_unclear;
	public static final int caption_ready = R.string.caption_ready;
	public static final int caption_registration_available;
	public static final int caption_registration_unavailable;
	public static final int caption_repeat_the_measurement = R.string.caption_repeat_the_measurement;
	public static final int caption_results = R.string.caption_results;
	public static final int caption_series_complete = R.string.caption_series_complete;
	public static final int caption_share = R.string.caption_share;
	public static final int caption_start_of_test = R.string.caption_start_of_test;
	public static final int caption_unclear;
	public static final int clear_background_data;
	/**
	 * The twenty-eight common_ ids from here through common_signin_button_text_long are all
	 * initialized inline. Like every other field, they read the unqualified R, which means the R
	 * class in com.alteno.gammapixlibrary, since the class imports no other R.
	 */
	public static final int common_android_wear_notification_needs_update_text = R.string.common_android_wear_notification_needs_update_text;
	public static final int common_android_wear_update_text = R.string.common_android_wear_update_text;
	public static final int common_android_wear_update_title = R.string.common_android_wear_update_title;
	public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
	public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
	public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
	public static final int common_google_play_services_error_notification_requested_by_msg = R.string.common_google_play_services_error_notification_requested_by_msg;
	public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
	public static final int common_google_play_services_install_text_phone = R.string.common_google_play_services_install_text_phone;
	public static final int common_google_play_services_install_text_tablet = R.string.common_google_play_services_install_text_tablet;
	public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
	public static final int common_google_play_services_invalid_account_text = R.string.common_google_play_services_invalid_account_text;
	public static final int common_google_play_services_invalid_account_title = R.string.common_google_play_services_invalid_account_title;
	public static final int common_google_play_services_needs_enabling_title = R.string.common_google_play_services_needs_enabling_title;
	public static final int common_google_play_services_network_error_text = R.string.common_google_play_services_network_error_text;
	public static final int common_google_play_services_network_error_title = R.string.common_google_play_services_network_error_title;
	public static final int common_google_play_services_notification_needs_installation_title = R.string.common_google_play_services_notification_needs_installation_title;
	public static final int common_google_play_services_notification_needs_update_title = R.string.common_google_play_services_notification_needs_update_title;
	public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
	public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
	public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
	public static final int common_google_play_services_unsupported_title = R.string.common_google_play_services_unsupported_title;
	public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
	public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
	public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
	public static final int common_open_on_phone = R.string.common_open_on_phone;
	public static final int common_signin_button_text = R.string.common_signin_button_text;
	public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
	public static final int company = R.string.company;
	public static final int copyright = R.string.copyright;
	public static final int countdown_default = R.string.countdown_default;
	public static final int create_calendar_message = R.string.create_calendar_message;
	public static final int create_calendar_title = R.string.create_calendar_title;
	public static final int decline = R.string.decline;
	/**
	 * dialog_analysis_failed, dialog_gain_changed and dialog_noisy_device are blank finals.
	 * error_message_noisy_device and instruction_noisy_device are separate inline ids with similar
	 * names. Each field maps to exactly one R.string field with an identical name.
	 */
	public static final int dialog_analysis_failed;
	public static final int dialog_gain_changed;
	public static final int dialog_noisy_device;
	public static final int error_camera = R.string.error_camera;
	public static final int error_message_noisy_device = R.string.error_message_noisy_device;
	/**
	 * faq_network_answer is a blank final, while faq_network_answer_lite is initialized inline.
	 * They are two distinct ids, so code that chooses between them has to name the field it wants.
	 */
	public static final int faq_network_answer;
	public static final int faq_network_answer_lite = R.string.faq_network_answer_lite;
	public static final int gravity_title = R.string.gravity_title;
	public static final int gravity_units = R.string.gravity_units;
	public static final int humidity_title = R.string.humidity_title;
	public static final int humidity_units = R.string.humidity_units;
	/**
	 * Two prefixes coexist here. The singular instruction_ ids run from here to
	 * instruction_noisy_device, and the plural instructions_ ids that follow are separate names.
	 * Among the singular ones, only instruction_how_to_cover is a blank final.
	 */
	public static final int instruction_analyzing = R.string.instruction_analyzing;
	public static final int instruction_bad_frames = R.string.instruction_bad_frames;
	public static final int instruction_gain_changed = R.string.instruction_gain_changed;
	public static final int instruction_how_to_cover;
	public static final int instruction_initializing = R.string.instruction_initializing;
	public static final int instruction_measuring = R.string.instruction_measuring;
	public static final int instruction_noisy_device = R.string.instruction_noisy_device;
	public static final int instructions_check_date;
	public static final int instructions_contact_for_help = R.string.instructions_contact_for_help;
	/**
	 * Eight instructions_ ids have a _viewed_later partner: dangerous_location,
	 * elevated_radiation, elevated_radiation_no_minimum, no_calibration,
	 * no_immediate_action_required, no_radiation, reading_unclear and repeat_measurement. Both
	 * halves of every pair are blank finals assigned in the static block.
	 * instructions_dangerous_location_low has no such partner.
	 */
	public static final int instructions_dangerous_location;
	public static final int instructions_dangerous_location_low;
	public static final int instructions_dangerous_location_viewed_later;
	public static final int instructions_data_collection_interrupted = R.string.instructions_data_collection_interrupted;
	public static final int instructions_delete_record;
	public static final int instructions_elevated_radiation;
	public static final int instructions_elevated_radiation_no_minimum;
	public static final int instructions_elevated_radiation_no_minimum_viewed_later;
	public static final int instructions_elevated_radiation_viewed_later;
	/**
	 * The license ids split between the two forms. instructions_license_expired and
	 * instructions_license_invalid are blank finals. The Google Play licensing failure,
	 * failed_to_retrieve, missing and not_licensed ids are initialized inline.
	 */
	public static final int instructions_google_play_licensing_failed = R.string.instructions_google_play_licensing_failed;
	public static final int instructions_license_expired;
	public static final int instructions_license_failed_to_retrieve = R.string.instructions_license_failed_to_retrieve;
	public static final int instructions_license_invalid;
	public static final int instructions_license_missing = R.string.instructions_license_missing;
	public static final int instructions_license_not_licensed = R.string.instructions_license_not_licensed;
	public static final int instructions_needs_init = R.string.instructions_needs_init;
	public static final int instructions_no_calibration;
	public static final int instructions_no_calibration_viewed_later;
	public static final int instructions_no_immediate_action_required;
	public static final int instructions_no_immediate_action_required_viewed_later;
	public static final int instructions_no_radiation;
	public static final int instructions_no_radiation_viewed_later;
	public static final int instructions_ok_to_check = R.string.instructions_ok_to_check;
	public static final int instructions_reading_unclear;
	public static final int instructions_reading_unclear_viewed_later;
	public static final int instructions_ready = R.string.instructions_ready;
	public static final int instructions_registration_available;
	public static final int instructions_registration_unavailable;
	public static final int instructions_repeat_measurement;
	public static final int instructions_repeat_measurement_viewed_later;
	/**
	 * This id is distinct from instructions_repeat_measurement above. This one is inline and
	 * shares its suffix with caption_repeat_the_measurement. The other is a blank final with a
	 * _viewed_later partner.
	 */
	public static final int instructions_repeat_the_measurement = R.string.instructions_repeat_the_measurement;
	public static final int instructions_series_complete = R.string.instructions_series_complete;
	public static final int later_button = R.string.later_button;
	public static final int library = R.string.library;
	/**
	 * library_expires is a blank final, while library on the line above is inline. The two resolve
	 * to different R.string fields.
	 */
	public static final int library_expires;
	public static final int light_title = R.string.light_title;
	public static final int light_units = R.string.light_units;
	/**
	 * The three long_third_stage_ ids and use_long_third_stage further down are all initialized
	 * inline.
	 */
	public static final int long_third_stage_still_locked = R.string.long_third_stage_still_locked;
	public static final int long_third_stage_unlocked = R.string.long_third_stage_unlocked;
	public static final int long_third_stage_warning = R.string.long_third_stage_warning;
	public static final int magnetic_title = R.string.magnetic_title;
	public static final int magnetic_units = R.string.magnetic_units;
	public static final int menu_settings;
	public static final int must_agree_disclaimer = R.string.must_agree_disclaimer;
	public static final int must_agree_eula;
	public static final int network_unavailable;
	public static final int notification_initialized_summary;
	public static final int notification_summary;
	public static final int now_button = R.string.now_button;
	public static final int once_you_hit = R.string.once_you_hit;
	public static final int orientation_title = R.string.orientation_title;
	public static final int orientation_units = R.string.orientation_units;
	/**
	 * Among the pref_ ids, pref_no_repeat, pref_numberOfMeasurements, pref_repeat and
	 * pref_repeat_times are blank finals, and the rest are inline. The mixed-case names must stay
	 * spelled exactly as they are, because each field name is repeated in its R.string reference
	 * and a mismatch would not compile.
	 */
	public static final int pref_automaticMonitoring = R.string.pref_automaticMonitoring;
	public static final int pref_automatic_monitoring_interval = R.string.pref_automatic_monitoring_interval;
	public static final int pref_countdown = R.string.pref_countdown;
	public static final int pref_dose_tile = R.string.pref_dose_tile;
	public static final int pref_dose_units = R.string.pref_dose_units;
	public static final int pref_no_repeat;
	public static final int pref_numberOfMeasurements;
	public static final int pref_realtime = R.string.pref_realtime;
	public static final int pref_remote_control = R.string.pref_remote_control;
	public static final int pref_repeat;
	public static final int pref_repeat_times;
	public static final int pref_share = R.string.pref_share;
	public static final int pref_single_stage_secs = R.string.pref_single_stage_secs;
	public static final int pref_sound_notifications = R.string.pref_sound_notifications;
	public static final int pref_vibrate_notifications = R.string.pref_vibrate_notifications;
	public static final int pressure_title = R.string.pressure_title;
	public static final int pressure_units = R.string.pressure_units;
	public static final int progressbar_initial_value = R.string.progressbar_initial_value;
	public static final int real_time_button = R.string.real_time_button;
	public static final int registration_available = R.string.registration_available;
	public static final int registration_unavailable = R.string.registration_unavailable;
	/**
	 * repeating_stage_x_of_y, stage_x_of_y and updating_x_of_y are all blank finals, and each
	 * holds only its resource id.
	 */
	public static final int repeating_stage_x_of_y;
	public static final int result_network_unavailable;
	public static final int scroll_down;
	/**
	 * second and seconds are separate blank-final ids, each assigned from the R.string field of
	 * the same name.
	 */
	public static final int second;
	public static final int seconds;
	public static final int sensors_title = R.string.sensors_title;
	public static final int series_interrupted = R.string.series_interrupted;
	public static final int series_will_conclude_after_present_measurement = R.string.series_will_conclude_after_present_measurement;
	public static final int service_name = R.string.service_name;
	public static final int settings_caption_automatic_monitoring = R.string.settings_caption_automatic_monitoring;
	public static final int settings_caption_during_a_reading = R.string.settings_caption_during_a_reading;
	public static final int settings_caption_initialization = R.string.settings_caption_initialization;
	public static final int settings_caption_notifications = R.string.settings_caption_notifications;
	public static final int settings_caption_records = R.string.settings_caption_records;
	/**
	 * Both settings_initialization_ ids are blank finals. The settings_caption_ ids above them and
	 * settings_reading below are inline.
	 */
	public static final int settings_initialization_initialized;
	public static final int settings_initialization_uninitialized;
	public static final int settings_reading = R.string.settings_reading;
	/**
	 * share_message and share_message_with_location are distinct blank-final ids. Choosing between
	 * them is left to whoever reads this class.
	 */
	public static final int share_message;
	public static final int share_message_with_location;
	public static final int single_stage_button = R.string.single_stage_button;
	public static final int stage_x_of_y;
	public static final int state_analyzing = R.string.state_analyzing;
	public static final int state_checking = R.string.state_checking;
	public static final int state_initializing = R.string.state_initializing;
	public static final int state_preparing = R.string.state_preparing;
	public static final int still_using_default_calibration;
	public static final int stop_after_the_current_measurement_is_complete = R.string.stop_after_the_current_measurement_is_complete;
	public static final int store_picture_message = R.string.store_picture_message;
	public static final int store_picture_title = R.string.store_picture_title;
	/**
	 * Of the four tab_ ids, only tab_map is initialized inline. tab_about, tab_detect and
	 * tab_records are assigned in the static block.
	 */
	public static final int tab_about;
	public static final int tab_detect;
	public static final int tab_map = R.string.tab_map;
	public static final int tab_records;
	public static final int three_stage_button = R.string.three_stage_button;
	public static final int updated = R.string.updated;
	public static final int updated_message = R.string.updated_message;
	/**
	 * updating, updating_records, updating_settings and updating_x_of_y are blank finals. updated,
	 * updated_message and will_update_records are inline.
	 */
	public static final int updating;
	public static final int updating_records;
	public static final int updating_settings;
	public static final int updating_x_of_y;
	public static final int uptime_title = R.string.uptime_title;
	public static final int uptime_units = R.string.uptime_units;
	public static final int use_long_third_stage = R.string.use_long_third_stage;
	/**
	 * version is a blank final. Like the others of its kind, it is zero only until the static
	 * block runs, and no other code can observe it before that block finishes.
	 */
	public static final int version;
	public static final int wallet_buy_button_place_holder = R.string.wallet_buy_button_place_holder;
	public static final int will_update_records = R.string.will_update_records;
	/**
	 * This is the last field of the class. Its assignment is also the last statement of the static
	 * block.
	 */
	public static final int you_now_have_a_calibration;

	static {
		// The static block runs once, during class initialization, after all the inline field
		// initializers above, because it comes last in the class text. It contains 88 assignments,
		// each to a different blank final. If any R.string read here fails, class initialization
		// fails, and any later use of the class in the same class loader throws
		// NoClassDefFoundError.
		app_name = R.string.app_name;
		about_additional_android_lite = R.string.about_additional_android_lite;
		about_item_content_about = R.string.about_item_content_about;
		about_item_content_eula = R.string.about_item_content_eula;
		ask_to_clear_initialization_data = R.string.ask_to_clear_initialization_data;
		button_no = R.string.button_no;
		button_yes = R.string.button_yes;
		calibration_updated = R.string.calibration_updated;
		camera = R.string.camera;
		camera_error_caption = R.string.camera_error_caption;
		camera_error_message = R.string.camera_error_message;
		camera_front_facing = R.string.camera_front_facing;
		camera_rear_facing = R.string.camera_rear_facing;
		caption_all_clear = R.string.caption_all_clear;
		caption_analysis_failed = R.string.caption_analysis_failed;
		caption_data_collection_interrupted = R.string.caption_data_collection_interrupted;
		caption_delete = R.string.caption_delete;
		caption_error = R.string.caption_error;
		caption_eula = R.string.caption_eula;
		caption_how_to_cover = R.string.caption_how_to_cover;
		caption_invalid_license = R.string.caption_invalid_license;
		caption_measuring_background = R.string.caption_measuring_background;
		caption_measuring_radiation = R.string.caption_measuring_radiation;
		caption_no_immediate_action_required = R.string.caption_no_immediate_action_required;
		caption_radiation_detected = R.string.caption_radiation_detected;
		caption_reading_unclear = R.string.caption_reading_unclear;
		caption_registration_available = R.string.caption_registration_available;
		caption_registration_unavailable = R.string.caption_registration_unavailable;
		caption_unclear = R.string.caption_unclear;
		clear_background_data = R.string.clear_background_data;
		dialog_analysis_failed = R.string.dialog_analysis_failed;
		dialog_gain_changed = R.string.dialog_gain_changed;
		dialog_noisy_device = R.string.dialog_noisy_device;
		faq_network_answer = R.string.faq_network_answer;
		instruction_how_to_cover = R.string.instruction_how_to_cover;
		instructions_check_date = R.string.instructions_check_date;
		instructions_dangerous_location = R.string.instructions_dangerous_location;
		instructions_dangerous_location_low = R.string.instructions_dangerous_location_low;
		instructions_dangerous_location_viewed_later = R.string.instructions_dangerous_location_viewed_later;
		instructions_delete_record = R.string.instructions_delete_record;
		instructions_elevated_radiation = R.string.instructions_elevated_radiation;
		instructions_elevated_radiation_no_minimum = R.string.instructions_elevated_radiation_no_minimum;
		instructions_elevated_radiation_no_minimum_viewed_later = R.string.instructions_elevated_radiation_no_minimum_viewed_later;
		instructions_elevated_radiation_viewed_later = R.string.instructions_elevated_radiation_viewed_later;
		instructions_license_expired = R.string.instructions_license_expired;
		instructions_license_invalid = R.string.instructions_license_invalid;
		instructions_no_calibration = R.string.instructions_no_calibration;
		instructions_no_calibration_viewed_later = R.string.instructions_no_calibration_viewed_later;
		instructions_no_immediate_action_required = R.string.instructions_no_immediate_action_required;
		instructions_no_immediate_action_required_viewed_later = R.string.instructions_no_immediate_action_required_viewed_later;
		instructions_no_radiation = R.string.instructions_no_radiation;
		instructions_no_radiation_viewed_later = R.string.instructions_no_radiation_viewed_later;
		instructions_reading_unclear = R.string.instructions_reading_unclear;
		instructions_reading_unclear_viewed_later = R.string.instructions_reading_unclear_viewed_later;
		instructions_registration_available = R.string.instructions_registration_available;
		instructions_registration_unavailable = R.string.instructions_registration_unavailable;
		instructions_repeat_measurement = R.string.instructions_repeat_measurement;
		instructions_repeat_measurement_viewed_later = R.string.instructions_repeat_measurement_viewed_later;
		// library_expires is assigned here, apart from library, which already received its value
		// from an inline initializer.
		library_expires = R.string.library_expires;
		menu_settings = R.string.menu_settings;
		must_agree_eula = R.string.must_agree_eula;
		network_unavailable = R.string.network_unavailable;
		notification_initialized_summary = R.string.notification_initialized_summary;
		notification_summary = R.string.notification_summary;
		pref_no_repeat = R.string.pref_no_repeat;
		pref_numberOfMeasurements = R.string.pref_numberOfMeasurements;
		pref_repeat = R.string.pref_repeat;
		pref_repeat_times = R.string.pref_repeat_times;
		// This assignment and stage_x_of_y and updating_x_of_y below are independent. Reordering
		// them changes nothing, because none of them reads another field of this class.
		repeating_stage_x_of_y = R.string.repeating_stage_x_of_y;
		result_network_unavailable = R.string.result_network_unavailable;
		scroll_down = R.string.scroll_down;
		second = R.string.second;
		seconds = R.string.seconds;
		settings_initialization_initialized = R.string.settings_initialization_initialized;
		settings_initialization_uninitialized = R.string.settings_initialization_uninitialized;
		// The two share_ ids are assigned next to each other here, matching their adjacent
		// declarations.
		share_message = R.string.share_message;
		share_message_with_location = R.string.share_message_with_location;
		stage_x_of_y = R.string.stage_x_of_y;
		still_using_default_calibration = R.string.still_using_default_calibration;
		tab_about = R.string.tab_about;
		tab_detect = R.string.tab_detect;
		tab_records = R.string.tab_records;
		updating = R.string.updating;
		updating_records = R.string.updating_records;
		updating_settings = R.string.updating_settings;
		updating_x_of_y = R.string.updating_x_of_y;
		version = R.string.version;
		// After this line every field of the class holds its final value, and any further read
		// returns the same int.
		you_now_have_a_calibration = R.string.you_now_have_a_calibration;
	}
}
