/*
 * Profile change response whose first type argument, Profile, carries the returned ProfileBean in
 * a public field.
 */
package com.elberex.profile.data.requests;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.data.api.ProfileBean;

/**
 * Изменение профиля
 */

public class ChangeProfileResponse extends BaseElberexBean<ChangeProfileResponse.Profile, Object> {

    public static class Profile {
        public ProfileBean profile;
    }
}
