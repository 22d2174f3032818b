/*
 * Declares 28 int layout ids as static final literals, which Java copies into each class that
 * reads them. The values are distinct and rise with the names' alphabetical order, from 2130903040
 * for activity_about to 2130903068 for text_bubble, while the declarations follow a different
 * grouping.
 */
package com.alteno.gammapixlibrary;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

    public static final int activity_about = 2130903040;
    /**
     * activity_legal (2130903043) is declared before activity_initialization (2130903041) and
     * activity_intro (2130903042) but has a higher value than both.
     */
    public static final int activity_legal = 2130903043;
    public static final int activity_initialization = 2130903041;
    public static final int activity_intro = 2130903042;

    public static final int activity_main = 2130903044;

    public static final int activity_record = 2130903045;
    public static final int main = 2130903064;
    
    public static final int fragment_background_finished = 2130903048;
    /**
     * fragment_initialization is 2130903055, which places it between fragment_error_more and
     * fragment_map in value rather than beside its declared neighbours.
     */
    public static final int fragment_initialization = 2130903055;
    public static final int fragment_calibration_info = 2130903049;
    public static final int fragment_camera_uncovered = 2130903050;
    public static final int fragment_countdown_initialization = 2130903051;
    public static final int fragment_detect = 2130903052;
    public static final int fragment_error_fatal = 2130903053;
    public static final int fragment_error_more = 2130903054;
    public static final int fragment_measure = 2130903057;
    public static final int fragment_progress = 2130903058;
    public static final int fragment_realtime = 2130903059;
    public static final int fragment_result_more = 2130903060;
    public static final int fragment_result_repeat = 2130903061;
    public static final int fragment_upgrade = 2130903063;
    public static final int preference_number_picker_dialog = 2130903065;
    public static final int records_list_item = 2130903066;
    public static final int splash_screen = 2130903067;
    /**
     * color_bar (2130903046) sorts between the activity_ and fragment_ names, so its value falls
     * between theirs despite its place here.
     */
    public static final int color_bar = 2130903046;
    public static final int fragment_map = 2130903056;
    public static final int fragment_spectrum_bar = 2130903062;

    public static final int text_bubble = 2130903068;
}
