/*
 * Gives screens their fixed texts through plain getters, each looking up one string resource in
 * the context taken from the application's assembly. getCodeSubtitle alone formats, putting its
 * argument into the resource's placeholder. The getters run in screen order: the shared buttons,
 * email and phone verification, the code step, the info and password steps, then the login help
 * screen.
 */
package com.elberex.authorization.services;

import android.content.Context;

import com.elberex.authorization.R;
import com.elberex.core.app.BaseApp;

import javax.inject.Singleton;

/**
 * Texts of the verification and login help screens, read from resources on each call so they
 * follow the current locale.
 */
@Singleton
public class AuthorizationStringProvider {

    /**
     * Fetched once, when the singleton is created, so the assembly must already provide a Context
     * by then; every getter below depends on it.
     */
    private final Context context = BaseApp.getApplication().getAssembly().getInstance(Context.class);

    public String getContinueText() {
        return context.getString(R.string.auth_continue_text);
    }

    /**
     * Despite the getter name, this reads the label of the button that requests a code.
     */
    public String getCodeText() {
        return context.getString(R.string.auth_get_code_button_text);
    }

    public String getEmailTitle() {
        return context.getString(R.string.auth_verification_email_title_text);
    }

    public String getEmailSubtitle() {
        return context.getString(R.string.auth_verification_email_subtitle_text);
    }

    public String getEmailInputHint() {
        return context.getString(R.string.auth_verification_email_input_hint_text);
    }

    public String getPhoneTitle() {
        return context.getString(R.string.auth_verification_phone_title_text);
    }

    public String getPhoneSubtitle() {
        return context.getString(R.string.auth_verification_phone_subtitle_text);
    }

    public String getPhoneInputHint() {
        return context.getString(R.string.auth_verification_phone_input_hint_text);
    }

    /**
     * There is one title for each channel the code went to, email or phone.
     */
    public String getCodeEmailTitle() {
        return context.getString(R.string.auth_verification_code_email_title_text);
    }

    public String getCodePhoneTitle() {
        return context.getString(R.string.auth_verification_code_phone_title_text);
    }

    public String getCodeInputHint() {
        return context.getString(R.string.auth_verification_code_input_hint_text);
    }

    public String getInfoTitle() {
        return context.getString(R.string.auth_verification_info_title_text);
    }

    public String getInfoSubtitle() {
        return context.getString(R.string.auth_verification_info_subtitle_text);
    }

    public String getInfoFirstNameHint() {
        return context.getString(R.string.auth_verification_info_first_name_hint_text);
    }

    public String getInfoLastNameHint() {
        return context.getString(R.string.auth_verification_info_last_name_hint_text);
    }

    /**
     * The password step has two titles: this one and getPasswordTitleOnVerification read different
     * resources, the latter the one named for a new password.
     */
    public String getPasswordTitle() {
        return context.getString(R.string.auth_verification_password_title_text);
    }

    public String getPasswordTitleOnVerification() {
        return context.getString(R.string.auth_verification_password_new_title_text);
    }

    public String getPasswordInputHint() {
        return context.getString(R.string.auth_verification_password_input_hint_text);
    }

    /**
     * From here down come the login help screen texts: the title, the body, the restore password
     * button and the support contact options.
     */
    public String getLoginHelpTitle() {
        return context.getString(R.string.auth_login_help_title_text);
    }

    public String getLoginHelpText() {
        return context.getString(R.string.auth_login_help_text);
    }

    public String getRestorePassButtonText() {
        return context.getString(R.string.auth_login_help_restore_password_text);
    }

    public String getSupportTitleText() {
        return context.getString(R.string.auth_login_help_support_title_text);
    }

    public String getChatWithSupportText() {
        return context.getString(R.string.auth_login_help_chat_text);
    }

    public String getEmailToSupportText() {
        return context.getString(R.string.auth_login_help_email_text);
    }

    public String getFaqText() {
        return context.getString(R.string.auth_login_help_faq_text);
    }

    public String getTelegramText() {
        return context.getString(R.string.auth_login_help_telegram_text);
    }

    /**
     * @param input the email or phone the code was sent to.
     */
    public String getCodeSubtitle(String input) {
        // input is formatted into the resource by String.format rules under the current locale, so
        // a null input prints as "null".
        return context.getString(R.string.auth_verification_code_subtitle_s, input);
    }
}
