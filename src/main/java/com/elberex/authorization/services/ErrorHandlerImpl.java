/*
 * Turns numeric error and status codes into localized strings from this module's resources, for
 * toasts and field hints. getStringForErrorWithContext resolves a few codes itself, then falls
 * back to the getStringForError table. If the table has nothing, it returns the generic internal
 * server error text, so callers always get a message. Most codes are ErrorCodes constants, plus
 * the literal 40025 for a failed license load.
 */
package com.elberex.authorization.services;

import android.content.Context;

import com.elberex.authorization.ErrorHandler;
import com.elberex.authorization.R;
import com.elberex.core.services.ErrorCodes;

public class ErrorHandlerImpl implements ErrorHandler {

    /**
     * The context is used only to resolve string resources.
     */
    private final Context context;

    public ErrorHandlerImpl(Context context) {
        this.context = context;
    }

    /**
     * Table lookup from code to message resource. It returns null for any code it does not list.
     */
    private String getStringForError(int code) {
        // Null marks an unknown code; the public method replaces it with the generic message.
        String text = null;

        // The table mixes field hints, server error texts and restore or code-sent notices, so the
        // same lookup serves all of them.
        switch (code) {
            // Each case label must be a compile-time constant, as a Java switch requires. Two
            // labels with equal values would not compile, so each code maps to at most one text.
            case ErrorCodes.ERROR_NETWORK:
                text = context.getString(R.string.common_internet_connect_error_alert_text);
                break;
            case ErrorCodes.ERROR_RESTORE:
                text = context.getString(R.string.auth_recover_logopass_error_alert_text);
                break;
            case ErrorCodes.EMPTY_PHONE_FIELD:
                text = context.getString(R.string.auth_phone_shldnot_empty_hint_text);
                break;
            case ErrorCodes.EMPTY_EMAIL_FIELD:
                text = context.getString(R.string.auth_email_shldnot_empty_hint_text);
                break;
            case ErrorCodes.EMPTY_CODE:
                text = context.getString(R.string.auth_conf_code_shldnot_empty_hint_text);
                break;
            case ErrorCodes.USER_LOGIN_ALREADY_EXIST:
                text = context.getString(R.string.auth_login_in_use_error);
                break;
            case ErrorCodes.COMPANY_DISABLED:
                text = context.getString(R.string.common_company_unavailable_2002_error);
                break;
            // ALL_FIELDS_SHOULD_BE_FILLED resolves to the region-and-city hint text.
            case ErrorCodes.ALL_FIELDS_SHOULD_BE_FILLED:
                text = context.getString(R.string.auth_region_city_shldnot_empty_hint_text);
                break;
            case ErrorCodes.INCORRECT_REGION:
                text = context.getString(R.string.auth_region_incorrect_field_hint_text);
                break;
            case ErrorCodes.INCORRECT_CITY:
                text = context.getString(R.string.auth_city_incorrect_field_hint_text);
                break;
            case ErrorCodes.ERROR_LOGIN_EMPTY:
                text = context.getString(R.string.auth_login_shldnot_empty_hint_text);
                break;
            case ErrorCodes.ERROR_PASSWORD_EMPTY:
                text = context.getString(R.string.auth_pass_shldnot_empty_hint_text);
                break;
            case ErrorCodes.USER_PASSWORD_MATCHES_LOGIN_OR_EMAIL:
                text = context.getString(R.string.common_pass_as_login_2006_error);
                break;
            case ErrorCodes.USER_PASSWORD_IS_NOT_NEW:
                text = context.getString(R.string.common_pass_same_previous_2005_error);
                break;
            case ErrorCodes.USER_INVALID_PASSWORD:
                text = context.getString(R.string.auth_not_all_password_conditions_are_met_text);
                break;
            case ErrorCodes.AUTH_WRONG_LOGIN_OR_PASSWORD:
                text = context.getString(R.string.auth_invalid_login_or_pwd_error);
                break;
            case ErrorCodes.AUTH_WRONG_EMAIL_OR_PASSWORD:
                text = context.getString(R.string.auth_wrong_logopass_error_alert_text);
                break;
            case ErrorCodes.AUTH_USER_BLOCKED:
                text = context.getString(R.string.common_your_account_is_blocked_error_text);
                break;
            case ErrorCodes.AUTH_USER_NOT_FOUND:
                text = context.getString(R.string.common_user_not_found_3002_error);
                break;
            case ErrorCodes.AUTH_WRONG_COMPANY_ID:
                text = context.getString(R.string.auth_company_id_incorrect_3012_error);
                break;
            case ErrorCodes.AUTH_IP_LIMIT_ATTEMPTS:
                text = context.getString(R.string.common_requests_exceeded_from_ip_error);
                break;
            case ErrorCodes.MAINTENANCE:
                text = context.getString(R.string.common_maintenance_1000_error);
                break;
            // AUTH_NOT_VERIFIED shares its text with REQUEST_VALIDATION_ERROR, which is handled in
            // the public method.
            case ErrorCodes.AUTH_NOT_VERIFIED:
                text = context.getString(R.string.common_input_data_validation_1007_error);
                break;
            case ErrorCodes.ERROR_REGIONS:
                text = context.getString(R.string.auth_error_load_regions);
                break;
            case ErrorCodes.RESTORE_DONE_BY_EMAIL:
                text = context.getString(R.string.auth_instructs_send_email_alert_text);
                break;
            case ErrorCodes.RESTORE_DONE_BY_PHONE:
                text = context.getString(R.string.auth_instructs_send_phone_alert_text);
                break;
            case ErrorCodes.CODE_SENT_BY_EMAIL:
                text = context.getString(R.string.auth_code_send_to_email_hint_text);
                break;
            case ErrorCodes.CODE_SENT_BY_SMS:
                text = context.getString(R.string.auth_code_send_to_phone_hint_text);
                break;
            case ErrorCodes.PASSWORD_RECOVERY_INVALID_PHONE:
                text = context.getString(R.string.auth_phone_incorrect_5001_error);
                break;
            case ErrorCodes.PASSWORD_RECOVERY_INVALID_EMAIL:
                text = context.getString(R.string.auth_email_incorrect_5002_error);
                break;
            case ErrorCodes.PASSWORD_RECOVERY_PHONE_NOT_FOUND:
                text = context.getString(R.string.auth_verification_phone_not_found_5003_error);
                break;
            case ErrorCodes.PASSWORD_RECOVERY_EMAIL_NOT_FOUND:
                text = context.getString(R.string.auth_verification_email_not_found_5004_error);
                break;
            case ErrorCodes.PASSWORD_RECOVERY_WRONG_RECOVERY_CODE:
                text = context.getString(R.string.auth_recover_code_incorrect_5005_error);
                break;
            case ErrorCodes.PASSWORD_RECOVERY_PASSWORDS_DO_NOT_MATCHES:
                text = context.getString(R.string.auth_recover_passwords_no_match_5006_error);
                break;
            case ErrorCodes.PASSWORD_RECOVERY_SEND_CODE_ERROR:
                text = context.getString(R.string.auth_recover_code_incorrect_5007_error);
                break;
            case ErrorCodes.PASSWORD_RECOVERY_EXCEEDED_ATTEMPTS_ERROR:
                text = context.getString(R.string.auth_recover_code_limit_5008_error);
                break;
            // The two verification "already exists" codes are not listed here. Only the public
            // method resolves them, so this table alone would return null for them.
            case ErrorCodes.VERIFICATION_CODE_EXPIRED:
                text = context.getString(R.string.auth_verification_code_expired_4004_error);
                break;
            case ErrorCodes.VERIFICATION_INVALID_CODE:
                text = context.getString(R.string.auth_verification_code_incorrect_4005_error);
                break;
            case ErrorCodes.VERIFICATION_RESEND_ERROR:
                text = context.getString(R.string.auth_resend_code_incorrect_4006_error);
                break;
            // This is a bare literal, not an ErrorCodes constant. LicensePresenter sends 40025
            // when the license is missing or blank.
            case 40025:
                text = context.getString(R.string.auth_license_load_error_text);
                break;
        }

        return text;
    }

    /**
     * Resolves special cases first, then the table, then the generic fallback.
     */
    @Override
    public String getStringForErrorWithContext(int code, Object params, int requestCode) {
        String text;

        // Three codes are resolved before the general table: the phone and email "already exists"
        // codes and REQUEST_VALIDATION_ERROR.
        switch (code) {
            case ErrorCodes.VERIFICATION_PHONE_EXIST:
                text = context.getString(R.string.auth_verification_phone_is_exist_4007_error);
                break;
            case ErrorCodes.VERIFICATION_EMAIL_EXIST:
                text = context.getString(R.string.auth_verification_email_is_exist_4008_error);
                break;
            case ErrorCodes.REQUEST_VALIDATION_ERROR:
                text = context.getString(R.string.common_input_data_validation_1007_error);
                break;
            default:
                // Any other code goes through the table. For example, 40025 yields the
                // license-load text, while an unlisted code gives null and falls to the generic
                // text below.
                text = getStringForError(code);
                if (text == null) {
                    // This fallback gives every code a string from resources, so callers such as
                    // LicensePresenter can pass the result straight to a toast.
                    text = context.getString(R.string.common_internal_server_error_alert_text);
                }
        }

        return text;
    }
}
