/*
 * Login response carrying the access and refresh tokens, their expiry, the settings update time,
 * the profile and the user state.
 */
package com.elberex.core.data.api;

import com.elberex.core.data.api.dto.training.UserState;

public class LoginBean {
    public String access_token;
    public String refresh_token;
    public long expires_in;
    public long settings_updated_at;
    public ProfileBean profile;
    public UserState user_state;
}
