/*
 * Supplies localized profile labels, each read from string resources through the injected Context.
 * The labels are not cached: every getter calls context.string on each access, so a later read
 * returns whatever the Context resolves at that moment. The class keeps no state beyond the
 * Context and needs no setup beyond injection.
 */
package com.elberex.core.data

import android.content.Context
import com.elberex.core.R
import com.elberex.core.string
import javax.inject.Inject

class ProfileKeys @Inject constructor(private val context: Context) {
    val manager: String
        get() = context.string(R.string.profile_manager_title_text)

    val initials: String
        get() = context.string(R.string.profile_initials_text)

    /**
     * Returns the resource text exactly as stored, with no arguments applied by this getter.
     */
    val lastActivity: String
        get() = context.string(R.string.common_last_active_s_at_s_text)

    val email: String
        get() = context.string(R.string.profile_email_text)

    val phone: String
        get() = context.string(R.string.profile_phone_text)

    val contacts: String
        get() = context.string(R.string.profile_contacts_text)

    val groups: String
        get() = context.string(R.string.common_groups_text)

    val myGroups: String
        get() = context.string(R.string.profile_my_groups_text)

    val region: String
        get() = context.string(R.string.common_user_group_name_region)

    val city: String
        get() = context.string(R.string.common_user_group_name_city)

    val role: String
        get() = context.string(R.string.common_user_group_name_role)

    val position: String
        get() = context.string(R.string.common_user_group_name_position)

    val team: String
        get() = context.string(R.string.common_user_group_name_team)

    val department: String
        get() = context.string(R.string.common_user_group_name_department)

    val assignment: String
        get() = context.string(R.string.common_user_group_name_assignment)

    val emptyEmail: String
        get() = context.string(R.string.profile_enter_new_email)

    /**
     * The empty-phone label reads the phone-not-verified resource, not a separate empty-state
     * text.
     */
    val emptyPhone: String
        get() = context.string(R.string.profile_phone_not_verified_text)

    /**
     * The forms label reuses the auth form screen title resource.
     */
    val forms: String
        get() = context.string(R.string.auth_form_screen_title_text)
}
