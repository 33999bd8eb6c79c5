/*
 * Declares lookups of localized texts for the profile screens: by Texts key, by API error code,
 * and fixed labels and hints for account fields.
 */
package com.elberex.profile.utils;

import com.elberex.profile.screens.edit.Texts;

public interface IResourceManager {
    String getString(Texts type);

    String getStringByErrorCode(int apiErrorCode);

    String getLogin();

    String getEmail();

    String getPassword();

    String getPersonInformation();

    String getPasswordHint();

    String getPhone();

    String getGroup();

    String getEmailHint();
}
