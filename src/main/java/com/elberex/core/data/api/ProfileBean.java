/*
 * User profile as mapped from JSON. @SerializedName ties snake_case keys such as first_name to
 * camel-case fields, and unannotated fields use their own names. The FIELD_ constants hold key
 * names as plain strings, and this class itself never reads them.
 */
package com.elberex.core.data.api;

import com.elberex.commonresources.data.api.ApiFile;
import com.elberex.core.data.user.Chief;
import com.elberex.core.screens.kpi.dto.KpiInfoDto;
import com.elberex.core.view.results_widget.PersonalDataStatus;
import com.elberex.core.view.results_widget.WidgetList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileBean {
    public static String FIELD_LAST_NAME = "last_name";
    public static String FIELD_FIRST_NAME = "first_name";
    public static String FIELD_EMAIL = "email";
    public static String FIELD_PHONE = "phone";
    public static String FIELD_POSITION = "position";
    public static String FIELD_DEPARTMENT = "department";
    public static String FIELD_CITY = "city";
    public static String FIELD_REGION = "region";
    public static String FIELD_ROLE = "role";
    public static String FIELD_TEAM = "team";
    public static String FIELD_PASSWORD = "password";
    public static String FIELD_GROUPS = "groups";
    public static String FIELD_FORM = "form";
    public static String FIELD_ASSIGNMENT = "assignment";
    public static final int BOSS = 1;

    public int id;
    public String login;

    @SerializedName("first_name")
    public String firstname;
    @SerializedName("last_name")
    public String lastname;
    @SerializedName("require_access_code")
    public int requireAccessCode;

    public ApiFile avatar;
    public String email;
    public String phone;
    /**
     * verified, requireAccessCode, allowSkipMaterial, userType and needToAcceptLicense are plain
     * ints, and this class gives their values no meaning.
     */
    public int verified;

    @SerializedName("allow_skip_material")
    public int allowSkipMaterial;

    @SerializedName("user_type")
    public int userType;

    /**
     * A boxed Long, so a missing last_active stays null rather than becoming 0.
     */
    @SerializedName("last_active")
    public Long lastActive;

    /**
     * groups, chief, kpi and the other object fields stay null when they are not set.
     */
    public List<GroupBean> groups;

    @SerializedName("form_answers")
    public WidgetList<FormAnswer> formAnswers;
    public Chief chief;

    @SerializedName("personal_data")
    public PersonalDataStatus personalData;

    public KpiInfoDto kpi;

    @SerializedName("need_verify")
    public NeedVerifyDto needToVerify;

    @SerializedName("is_need_license_agree")
    public int needToAcceptLicense;

    public ProfileBean() {
    }

    /**
     * Builds a partial profile with only the avatar and the names; every other field keeps its
     * Java default.
     */
    public ProfileBean(ApiFile avatar, String firstname, String lastname) {
        this.avatar = avatar;
        this.firstname = firstname;
        this.lastname = lastname;
    }
}
