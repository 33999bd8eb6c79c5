package com.elberex.authorization.services;

import android.content.Context;

import com.elberex.authorization.ErrorHandler;
import com.elberex.authorization.R;

/**
 * Resolves error codes to localized strings; an unknown code gives the generic internal server
 * error text, never null.
 */
public class ErrorHandlerImpl implements ErrorHandler {

    private final Context context;

    public ErrorHandlerImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns null for any code that is not listed, and the caller replaces null with a fallback.
     */
    private String getStringForError(int code) {
        String text = null;

        switch (code) {
            case 50001:
                text = context.getString(R.string.common_internet_connect_error_alert_text);
                break;
            case 50002:
                text = context.getString(R.string.auth_recover_logopass_error_alert_text);
                break;
            case 50003:
                text = context.getString(R.string.auth_phone_shldnot_empty_hint_text);
                break;
            case 50004:
                text = context.getString(R.string.auth_email_shldnot_empty_hint_text);
                break;
            case 50005:
                text = context.getString(R.string.auth_conf_code_shldnot_empty_hint_text);
                break;
            case 2007:
                text = context.getString(R.string.auth_login_in_use_error);
                break;
            case 2002:
                text = context.getString(R.string.common_company_unavailable_2002_error);
                break;
            case 50010:
                text = context.getString(R.string.auth_region_city_shldnot_empty_hint_text);
                break;
            case 50011:
                text = context.getString(R.string.auth_region_incorrect_field_hint_text);
                break;
            case 50012:
                text = context.getString(R.string.auth_city_incorrect_field_hint_text);
                break;
            case 50014:
                text = context.getString(R.string.auth_login_shldnot_empty_hint_text);
                break;
            case 50015:
                text = context.getString(R.string.auth_pass_shldnot_empty_hint_text);
                break;
            case 2006:
                text = context.getString(R.string.common_pass_as_login_2006_error);
                break;
            case 2005:
                text = context.getString(R.string.common_pass_same_previous_2005_error);
                break;
            case 2004:
                text = context.getString(R.string.auth_not_all_password_conditions_are_met_text);
                break;
            case 3004:
                text = context.getString(R.string.auth_invalid_login_or_pwd_error);
                break;
            case 3005:
                text = context.getString(R.string.auth_wrong_logopass_error_alert_text);
                break;
            case 3013:
                text = context.getString(R.string.common_your_account_is_blocked_error_text);
                break;
            case 3002:
                text = context.getString(R.string.common_user_not_found_3002_error);
                break;
            case 3012:
                text = context.getString(R.string.auth_company_id_incorrect_3012_error);
                break;
            case 3025:
                text = context.getString(R.string.common_requests_exceeded_from_ip_error);
                break;
            case 1000:
                text = context.getString(R.string.common_maintenance_1000_error);
                break;
            // 3010 reuses the 1007 validation message.
            case 3010:
                text = context.getString(R.string.common_input_data_validation_1007_error);
                break;
            case 50013:
                text = context.getString(R.string.auth_error_load_regions);
                break;
            case 50016:
                text = context.getString(R.string.auth_instructs_send_email_alert_text);
                break;
            case 50017:
                text = context.getString(R.string.auth_instructs_send_phone_alert_text);
                break;
            case 50006:
                text = context.getString(R.string.auth_code_send_to_email_hint_text);
                break;
            case 50007:
                text = context.getString(R.string.auth_code_send_to_phone_hint_text);
                break;
            case 5001:
                text = context.getString(R.string.auth_phone_incorrect_5001_error);
                break;
            case 5002:
                text = context.getString(R.string.auth_email_incorrect_5002_error);
                break;
            case 5003:
                text = context.getString(R.string.auth_verification_phone_not_found_5003_error);
                break;
            case 5004:
                text = context.getString(R.string.auth_verification_email_not_found_5004_error);
                break;
            case 5005:
                text = context.getString(R.string.auth_recover_code_incorrect_5005_error);
                break;
            case 5006:
                text = context.getString(R.string.auth_recover_passwords_no_match_5006_error);
                break;
            case 5007:
                text = context.getString(R.string.auth_recover_code_incorrect_5007_error);
                break;
            case 5008:
                text = context.getString(R.string.auth_recover_code_limit_5008_error);
                break;
            case 4004:
                text = context.getString(R.string.auth_verification_code_expired_4004_error);
                break;
            case 4005:
                text = context.getString(R.string.auth_verification_code_incorrect_4005_error);
                break;
            case 4006:
                text = context.getString(R.string.auth_resend_code_incorrect_4006_error);
                break;
            // 40025 is the code used by the license presenter when the license text cannot be
            // loaded.
            case 40025:
                text = context.getString(R.string.auth_license_load_error_text);
                break;
        }

        return text;
    }

    @Override
    public String getStringForErrorWithContext(int code, Object params, int requestCode) {
        String text;

        switch (code) {
            case 4007:
                text = context.getString(R.string.auth_verification_phone_is_exist_4007_error);
                break;
            case 4008:
                text = context.getString(R.string.auth_verification_email_is_exist_4008_error);
                break;
            case 1007:
                text = context.getString(R.string.common_input_data_validation_1007_error);
                break;
            default:
                text = getStringForError(code);
                if (text == null) {
                    text = context.getString(R.string.common_internal_server_error_alert_text);
                }
        }

        return text;
    }
}
