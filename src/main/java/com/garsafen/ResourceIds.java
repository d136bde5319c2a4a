/*
 * Gathers string resource ids in one nested holder, StringIds, so other code can pass
 * ResourceIds.StringIds.name to Android calls that take a string resource id, such as
 * Context.getString. Each field is a static final int set from the R.string field of the same
 * name. That source field comes from this package, from androidx.appcompat or from
 * com.google.android.material. Nothing here reads or formats the text itself; the wording and
 * translations live in the resource files those ids point to.
 */
package com.garsafen;

/**
 * 包含资源ID（字符串）的类
 */
public final class ResourceIds {
    /**
     * Static and final, so it serves only as a namespace and its fields are read without an
     * instance. The fields are ints, not strings: turning one into text needs a Context or
     * Resources, and the result follows the device locale.
     */
    public static final class StringIds {
        /**
         * 正在初始化中
         */
        public static final int initializing_please_wait = R.string.initializing_please_wait;
        /**
         * 下载模型
         */
        public static final int model_downloading_please_wait = R.string.model_downloading_please_wait;
        /**
         * 正在备份，请稍后
         */
        public static final int please_wait_is_being_backed_up = R.string.please_wait_is_being_backed_up;
        /**
         * 备份学习列表
         */
        public static final int backup_study_list = R.string.backup_study_list;
        /**
         * 备份成功
         */
        public static final int backed_up_success = R.string.backed_up_success;
        /**
         * 备份失败
         */
        public static final int backed_up_error = R.string.backed_up_error;
        /**
         * 确认备份
         */
        public static final int confirm_backed_up = R.string.confirm_backed_up;
        /**
         * 从基础设备同步
         */
        public static final int sync_from_basedevice = R.string.sync_from_basedevice;

        /**
         * 从当前设备同步
         */
        public static final int sync_from_current = R.string.sync_from_current;

        /**
         * 从指定设备ID同步
         */
        public static final int sync_from_specify_device = R.string.sync_from_specify_device;

        /**
         * 同步学习列表
         */
        public static final int synchronous_study_list = R.string.synchronous_study_list;

        /**
         * 学习品种及样本数量
         */
        public static final int study_species_and_count = R.string.study_species_and_count;

        /**
         * 无样本学习，请先学习品种
         */
        public static final int please_learn_first = R.string.please_learn_first;

        /**
         * 重新排列
         */
        public static final int please_rearrange = R.string.please_rearrange;

        /**
         * 识别模式
         */
        public static final int recognition_mode = R.string.recognition_mode;
        /**
         * The recognition_mode_* ids run from here to recognition_mode_local_host. Resource ids
         * are numbers assigned by the resource build, so a mode must be picked by its constant,
         * never by comparing or ordering the int values.
         */
        public static final int recognition_mode_snack_v4 = R.string.recognition_mode_snack_v4;
        /**
         * 饭菜模型
         */
        public static final int recognition_mode_dishes_v4 = R.string.recognition_mode_dishes_v4;
        /**
         * 托盘模型v4.0
         */
        public static final int recognition_mode_plate_v4 = R.string.recognition_mode_plate_v4;
        /**
         * 烘焙模型v4.0
         */
        public static final int recognition_mode_bake_v4 = R.string.recognition_mode_bake_v4;
        /**
         * 烘焙验货模型v4.0
         */
        public static final int recognition_mode_bake_check_v4 = R.string.recognition_mode_bake_check_v4;
        /**
         * 烘焙商品模型v4.0
         */
        public static final int recognition_mode_bake_produced_v4 = R.string.recognition_mode_bake_produced_v4;
        /**
         * The _v3 and _v4 entries here are two separate resources with their own ids, so editing
         * the text of one leaves the other as it was.
         */
        public static final int recognition_mode_fresh_v3 = R.string.recognition_mode_fresh_v3;
        public static final int recognition_mode_fresh_v4 = R.string.recognition_mode_fresh_v4;
        /**
         * 花卉模型v1.0
         */
        public static final int recognition_mode_flowers_v1 = R.string.recognition_mode_flowers_v1;
        /**
         * 校验模型v4.0
         */
        public static final int recognition_mode_check_v4 = R.string.recognition_mode_check_v4;
        /**
         * 关闭
         */
        public static final int recognition_mode_close = R.string.recognition_mode_close;
        /**
         * The field name must match the resource name exactly for this line to compile, so
         * renaming either one means renaming both.
         */
        public static final int recognition_mode_retial = R.string.recognition_mode_retial;
        public static final int recognition_mode_tflite = R.string.recognition_mode_tflite;
        /**
         * The _1 and _2 suffixes mark two distinct string resources, each with its own id.
         */
        public static final int recognition_mode_calculate_rods_1 = R.string.recognition_mode_calculate_rods_1;
        public static final int recognition_mode_calculate_rods_2 = R.string.recognition_mode_calculate_rods_2;
        /**
         * 本地Android模型
         */
        public static final int recognition_mode_local_android = R.string.recognition_mode_local_android;
        /**
         * 本地Host模型
         */
        public static final int recognition_mode_local_host = R.string.recognition_mode_local_host;

        /**
         * 检测
         */
        public static final int ai_detect = R.string.ai_detect;
        /**
         * 学习
         */
        public static final int ai_study = R.string.ai_study;
        /**
         * 设置
         */
        public static final int ai_setting = R.string.ai_setting;
        /**
         * 更新模型
         */
        public static final int model_update = R.string.model_update;
        /**
         * 模型更新提示
         */
        public static final int ai_update_notice = R.string.ai_update_notice;
        /**
         * 确定更新模型
         */
        public static final int confirm_update_model = R.string.confirm_update_model;
        /**
         * 学习列表
         */
        public static final int ai_study_list = R.string.ai_study_list;
        /**
         * Success and error texts are separate resources, so each can be worded and translated on
         * its own.
         */
        public static final int synchronous_model_success = R.string.synchronous_model_success;
        public static final int synchronous_model_error = R.string.synchronous_model_error;
        /**
         * 清空学习列表
         */
        public static final int clear_study_list = R.string.clear_study_list;
        /**
         * 确认清空学习列表
         */
        public static final int confirm_clear_study_list = R.string.confirm_clear_study_list;
        /**
         * The study_* ids carry no doc comment; whether any of them takes format arguments is
         * decided in the resource file, so callers must check it there before passing values to
         * getString.
         */
        public static final int study_success_toast = R.string.study_success_toast;
        public static final int study_count = R.string.study_count;
        public static final int study_fail = R.string.study_fail;
        public static final int study_count_show = R.string.study_count_show;
        public static final int select_image_product = R.string.select_image_product;
        /**
         * 条码识别
         */
        public static final int barcode_detect = R.string.barcode_detect;
        /**
         * AI云端未配置
         */
        public static final int aicloud_no_config = R.string.aicloud_no_config;

        /**
         * From here to abc_action_bar_home_description, most ids are read from
         * androidx.appcompat's R.string, so that library must stay a compile dependency of this
         * module. A library version without one of these names stops this class from compiling.
         */
        public static final int search_menu_title = androidx.appcompat.R.string.search_menu_title;
        public static final int status_bar_notification_info_overflow = androidx.appcompat.R.string.status_bar_notification_info_overflow;
        /**
         * device_name is the one entry in this block read from this package's own R.string, not
         * from a library.
         */
        public static final int device_name = R.string.device_name;
        public static final int abc_searchview_description_voice = androidx.appcompat.R.string.abc_searchview_description_voice;
        public static final int abc_searchview_description_submit = androidx.appcompat.R.string.abc_searchview_description_submit;
        public static final int abc_searchview_description_search = androidx.appcompat.R.string.abc_searchview_description_search;
        public static final int abc_searchview_description_query = androidx.appcompat.R.string.abc_searchview_description_query;
        public static final int abc_searchview_description_clear = androidx.appcompat.R.string.abc_searchview_description_clear;
        public static final int abc_search_hint = androidx.appcompat.R.string.abc_search_hint;
        public static final int abc_toolbar_collapse_description = androidx.appcompat.R.string.abc_toolbar_collapse_description;
        public static final int abc_shareactionprovider_share_with_application = androidx.appcompat.R.string.abc_shareactionprovider_share_with_application;
        public static final int abc_shareactionprovider_share_with = androidx.appcompat.R.string.abc_shareactionprovider_share_with;
        public static final int abc_prepend_shortcut_label = androidx.appcompat.R.string.abc_prepend_shortcut_label;
        public static final int abc_menu_sym_shortcut_label = androidx.appcompat.R.string.abc_menu_sym_shortcut_label;
        public static final int abc_menu_space_shortcut_label = androidx.appcompat.R.string.abc_menu_space_shortcut_label;
        public static final int abc_menu_shift_shortcut_label = androidx.appcompat.R.string.abc_menu_shift_shortcut_label;
        public static final int abc_menu_meta_shortcut_label = androidx.appcompat.R.string.abc_menu_meta_shortcut_label;
        public static final int abc_menu_function_shortcut_label = androidx.appcompat.R.string.abc_menu_function_shortcut_label;
        public static final int abc_menu_enter_shortcut_label = androidx.appcompat.R.string.abc_menu_enter_shortcut_label;
        public static final int abc_menu_delete_shortcut_label = androidx.appcompat.R.string.abc_menu_delete_shortcut_label;
        public static final int abc_menu_ctrl_shortcut_label = androidx.appcompat.R.string.abc_menu_ctrl_shortcut_label;
        public static final int abc_menu_alt_shortcut_label = androidx.appcompat.R.string.abc_menu_alt_shortcut_label;
        public static final int abc_capital_on = androidx.appcompat.R.string.abc_capital_on;
        public static final int abc_capital_off = androidx.appcompat.R.string.abc_capital_off;
        public static final int abc_activitychooserview_choose_application = androidx.appcompat.R.string.abc_activitychooserview_choose_application;
        public static final int abc_activity_chooser_view_see_all = androidx.appcompat.R.string.abc_activity_chooser_view_see_all;
        public static final int abc_action_mode_done = androidx.appcompat.R.string.abc_action_mode_done;
        public static final int abc_action_menu_overflow_description = androidx.appcompat.R.string.abc_action_menu_overflow_description;
        public static final int abc_action_bar_up_description = androidx.appcompat.R.string.abc_action_bar_up_description;
        public static final int abc_action_bar_home_description = androidx.appcompat.R.string.abc_action_bar_home_description;
        /**
         * From here to path_password_strike_through, the ids come from
         * com.google.android.material's R.string. Like the appcompat block above, these lines
         * depend on that library keeping every one of these names.
         */
        public static final int fab_transformation_scrim_behavior = com.google.android.material.R.string.fab_transformation_scrim_behavior;
        public static final int fab_transformation_sheet_behavior = com.google.android.material.R.string.fab_transformation_sheet_behavior;
        public static final int hide_bottom_view_on_scroll_behavior = com.google.android.material.R.string.hide_bottom_view_on_scroll_behavior;
        public static final int item_view_role_description = com.google.android.material.R.string.item_view_role_description;
        public static final int material_slider_range_end = com.google.android.material.R.string.material_slider_range_end;
        public static final int material_slider_range_start = com.google.android.material.R.string.material_slider_range_start;
        public static final int mtrl_badge_numberless_content_description = com.google.android.material.R.string.mtrl_badge_numberless_content_description;
        public static final int mtrl_chip_close_icon_content_description = com.google.android.material.R.string.mtrl_chip_close_icon_content_description;
        public static final int mtrl_exceed_max_badge_number_content_description = com.google.android.material.R.string.mtrl_exceed_max_badge_number_content_description;
        public static final int mtrl_exceed_max_badge_number_suffix = com.google.android.material.R.string.mtrl_exceed_max_badge_number_suffix;
        public static final int appbar_scrolling_view_behavior = com.google.android.material.R.string.appbar_scrolling_view_behavior;
        public static final int bottom_sheet_behavior = com.google.android.material.R.string.bottom_sheet_behavior;
        public static final int character_counter_content_description = com.google.android.material.R.string.character_counter_content_description;
        public static final int character_counter_overflowed_content_description = com.google.android.material.R.string.character_counter_overflowed_content_description;
        public static final int character_counter_pattern = com.google.android.material.R.string.character_counter_pattern;
        public static final int chip_text = com.google.android.material.R.string.chip_text;
        public static final int clear_text_end_icon_content_description = com.google.android.material.R.string.clear_text_end_icon_content_description;
        public static final int error_icon_content_description = com.google.android.material.R.string.error_icon_content_description;
        public static final int exposed_dropdown_menu_content_description = com.google.android.material.R.string.exposed_dropdown_menu_content_description;
        public static final int icon_content_description = com.google.android.material.R.string.icon_content_description;
        public static final int mtrl_picker_a11y_next_month = com.google.android.material.R.string.mtrl_picker_a11y_next_month;
        public static final int mtrl_picker_a11y_prev_month = com.google.android.material.R.string.mtrl_picker_a11y_prev_month;
        public static final int mtrl_picker_announce_current_selection = com.google.android.material.R.string.mtrl_picker_announce_current_selection;
        public static final int mtrl_picker_cancel = com.google.android.material.R.string.mtrl_picker_cancel;
        public static final int mtrl_picker_confirm = com.google.android.material.R.string.mtrl_picker_confirm;
        public static final int mtrl_picker_date_header_selected = com.google.android.material.R.string.mtrl_picker_date_header_selected;
        public static final int mtrl_picker_date_header_title = com.google.android.material.R.string.mtrl_picker_date_header_title;
        public static final int mtrl_picker_date_header_unselected = com.google.android.material.R.string.mtrl_picker_date_header_unselected;
        public static final int mtrl_picker_day_of_week_column_header = com.google.android.material.R.string.mtrl_picker_day_of_week_column_header;
        public static final int mtrl_picker_invalid_format = com.google.android.material.R.string.mtrl_picker_invalid_format;
        public static final int mtrl_picker_invalid_format_example = com.google.android.material.R.string.mtrl_picker_invalid_format_example;
        public static final int mtrl_picker_invalid_format_use = com.google.android.material.R.string.mtrl_picker_invalid_format_use;
        public static final int mtrl_picker_invalid_range = com.google.android.material.R.string.mtrl_picker_invalid_range;
        public static final int mtrl_picker_navigate_to_year_description = com.google.android.material.R.string.mtrl_picker_navigate_to_year_description;
        public static final int mtrl_picker_out_of_range = com.google.android.material.R.string.mtrl_picker_out_of_range;
        public static final int mtrl_picker_range_header_only_end_selected = com.google.android.material.R.string.mtrl_picker_range_header_only_end_selected;
        public static final int mtrl_picker_range_header_only_start_selected = com.google.android.material.R.string.mtrl_picker_range_header_only_start_selected;
        public static final int mtrl_picker_range_header_selected = com.google.android.material.R.string.mtrl_picker_range_header_selected;
        public static final int mtrl_picker_range_header_title = com.google.android.material.R.string.mtrl_picker_range_header_title;
        public static final int mtrl_picker_range_header_unselected = com.google.android.material.R.string.mtrl_picker_range_header_unselected;
        public static final int mtrl_picker_save = com.google.android.material.R.string.mtrl_picker_save;
        public static final int mtrl_picker_text_input_date_hint = com.google.android.material.R.string.mtrl_picker_text_input_date_hint;
        public static final int mtrl_picker_text_input_date_range_end_hint = com.google.android.material.R.string.mtrl_picker_text_input_date_range_end_hint;
        public static final int mtrl_picker_text_input_date_range_start_hint = com.google.android.material.R.string.mtrl_picker_text_input_date_range_start_hint;
        public static final int mtrl_picker_text_input_day_abbr = com.google.android.material.R.string.mtrl_picker_text_input_day_abbr;
        public static final int mtrl_picker_text_input_month_abbr = com.google.android.material.R.string.mtrl_picker_text_input_month_abbr;
        public static final int mtrl_picker_text_input_year_abbr = com.google.android.material.R.string.mtrl_picker_text_input_year_abbr;
        public static final int mtrl_picker_toggle_to_calendar_input_mode = com.google.android.material.R.string.mtrl_picker_toggle_to_calendar_input_mode;
        public static final int mtrl_picker_toggle_to_day_selection = com.google.android.material.R.string.mtrl_picker_toggle_to_day_selection;
        public static final int mtrl_picker_toggle_to_text_input_mode = com.google.android.material.R.string.mtrl_picker_toggle_to_text_input_mode;
        public static final int mtrl_picker_toggle_to_year_selection = com.google.android.material.R.string.mtrl_picker_toggle_to_year_selection;
        public static final int password_toggle_content_description = com.google.android.material.R.string.password_toggle_content_description;
        public static final int path_password_eye = com.google.android.material.R.string.path_password_eye;
        public static final int path_password_eye_mask_strike_through = com.google.android.material.R.string.path_password_eye_mask_strike_through;
        public static final int path_password_eye_mask_visible = com.google.android.material.R.string.path_password_eye_mask_visible;
        public static final int path_password_strike_through = com.google.android.material.R.string.path_password_strike_through;
        /**
         * The last five ids come from this package's own R.string again.
         */
        public static final int camera_focus_mode = R.string.camera_focus_mode;
        public static final int camera_focus_continue_auto = R.string.camera_focus_continue_auto;
        public static final int camera_focus_off = R.string.camera_focus_off;
        public static final int camera_focus_auto = R.string.camera_focus_auto;
        public static final int camera_resolution = R.string.camera_resolution;

    }
}
