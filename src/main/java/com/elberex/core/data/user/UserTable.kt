/*
 * Persists the user's profile, login data and per-user settings as one row of a local ORMLite
 * table, with each field mapped to a column named by a companion constant. ORMLite builds rows on
 * read through the no-argument constructor. The ProfileBean constructor copies only id, names,
 * email, phone, login and avatar, so every other column keeps its default until set separately.
 * The groups and avatar columns hold Java-serialized objects, so GroupBean and ApiFile must stay
 * Serializable.
 */
package com.elberex.core.data.user

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.ProfileBean
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * Таблица пользователя для хранения в БД
 */
@DatabaseTable
class UserTable() : Serializable {

    @DatabaseField(columnName = COLUMN_USER_TYPE)
    var userType: Int = 0

    @DatabaseField(columnName = COLUMN_LOGIN)
    var login: String = ""

    @DatabaseField(columnName = COLUMN_PASSWORD)
    var password: String = ""

    @DatabaseField(columnName = COLUMN_SAVE_PASSWORD)
    var savePassword: Boolean = false

    @DatabaseField(columnName = COLUMN_FIRSTNAME)
    var firstName: String = ""

    @DatabaseField(columnName = COLUMN_LASTNAME)
    var lastName: String = ""

    @DatabaseField(columnName = COLUMN_EMAIL)
    var email: String = ""

    @DatabaseField(columnName = COLUMN_PHONE)
    var phone: String = ""

    @DatabaseField(columnName = COLUMN_CHIEF_NAME)
    var chiefName: String = ""

    /**
     * Unlike the other text columns, this defaults to "-" rather than an empty string, and the
     * ProfileBean constructor leaves it at that.
     */
    @DatabaseField(columnName = COLUMN_CHIEF_PHONE)
    var chiefPhone: String = "-"

    @DatabaseField(columnName = COLUMN_CHIEF_EMAIL)
    var chiefEmail: String = "-"

    @DatabaseField(columnName = COLUMN_LAST_INPUTED_LOGIN_FIELD)
    var lastInputedLoginField: String = ""

    /**
     * Primary key of the table; the ProfileBean constructor fills it from dto.id, so the server
     * profile id becomes the row key.
     */
    @DatabaseField(id = true, columnName = COLUMN_ID)
    var id: Int = 0

    /**
     * Stored as Java-serialized bytes in one column, so rows written before a change to
     * GroupBean's class may fail to load afterwards.
     */
    @DatabaseField(columnName = COLUMN_GROUPS, dataType = DataType.SERIALIZABLE)
    var groups: ArrayList<GroupBean>? = null

    @DatabaseField(columnName = COLUMN_COMPANY_ID)
    var companyId: Int = 0

    /**
     * Nullable, so the column can hold null as a third state besides true and false; a row built
     * from ProfileBean leaves it null.
     */
    @DatabaseField(columnName = COLUMN_USE_BIOMETRIC_AUTH)
    var useBiometricAuth: Boolean? = null

    @DatabaseField(columnName = COLUMN_BIOMETRY_WAS_SHOWN)
    var biometryWasShown: Boolean = false

    @DatabaseField(columnName = COLUMN_AVATAR, dataType = DataType.SERIALIZABLE)
    var avatar: ApiFile? = null
    @DatabaseField(columnName = COLUMN_ALLOW_SKIP_MATERIALS)
    var allowSkipMaterials: Int = 0

    @DatabaseField(columnName = COLUMN_EMAIL_VERIFIED)
    var isEmailVerified: Boolean = false

    /**
     * Sets only the fields taken from the server profile; credentials, flags, groups and company
     * id stay at their defaults.
     */
    constructor(dto: ProfileBean) : this() {
        id = dto.id
        firstName = dto.firstname
        lastName = dto.lastname
        email = dto.email
        phone = dto.phone
        login = dto.login
        avatar = dto.avatar
    }

    companion object {

        /**
         * These strings are the actual column names in the schema, so renaming one changes which
         * column existing databases are read from.
         */
        const val COLUMN_ID = "id"
        const val COLUMN_USER_TYPE = "user_type"
        const val COLUMN_LOGIN = "login"
        const val COLUMN_PASSWORD = "password"
        const val COLUMN_SAVE_PASSWORD = "save_password"
        const val COLUMN_FIRSTNAME = "firstname"
        const val COLUMN_LASTNAME = "lastname"
        const val COLUMN_EMAIL = "email"
        const val COLUMN_PHONE = "phone"
        const val COLUMN_CHIEF_NAME = "chief_name"
        const val COLUMN_CHIEF_PHONE = "chief_phone"
        const val COLUMN_CHIEF_EMAIL = "chief_email"
        const val COLUMN_LAST_INPUTED_LOGIN_FIELD = "last_inputed_login_field"
        const val COLUMN_GROUPS = "groups"
        const val COLUMN_COMPANY_ID = "company_id"
        const val COLUMN_USE_BIOMETRIC_AUTH = "use_biometric_auth"
        const val COLUMN_BIOMETRY_WAS_SHOWN = "biometry_was_shown"
        const val COLUMN_AVATAR = "avatar"
        const val COLUMN_ALLOW_SKIP_MATERIALS = "allow_skip_materials"
        const val COLUMN_EMAIL_VERIFIED = "is_email_verified"
    }
}
