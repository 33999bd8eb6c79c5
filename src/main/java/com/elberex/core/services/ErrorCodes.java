/*
 * Holds the app's integer error codes as public static final int constants, grouped by numeric
 * range. The class only stores values and cannot be created. The constants are compile-time
 * values, so callers inline them and can use them as switch case labels. Two constants share the
 * value 1007, so one switch can list only one of them. The ranges have gaps, and declaration order
 * does not always follow numeric order.
 */
package com.elberex.core.services;

public class ErrorCodes {
    /**
     * The request block covers 1001 to 1009. It has no constant for 1005, and 1006, 1008 and 1007
     * are declared out of numeric order, so check the whole block before choosing a new value.
     */
    public static final int REQUEST_FORMAT = 1001;
    public static final int REQUEST_INCORRECT_DATA = 1002;
    public static final int REQUEST_SERVER_ERROR = 1003;
    public static final int REQUEST_EMPTY_QUERY_GIVEN = 1004;
    public static final int REQUEST_MODULE_UNAVAILABLE = 1006;
    public static final int REQUEST_MODULE_SECTION_UNAVAILABLE = 1008;
    /**
     * Has the same value, 1007, as TASKS_ANSWER_ERROR_VALIDATION below; a lookup keyed by the
     * number cannot tell the two apart.
     */
    public static final int REQUEST_VALIDATION_ERROR = 1007;
    public static final int REQUEST_NEED_UPDATE_APPLICATION = 1009;

    /**
     * This code takes 1000, just below the request block, and nothing in this class links it to
     * MaintenanceException.
     */
    public static final int MAINTENANCE = 1000;

    /**
     * The auth codes run from 3000 to 3013 in order, then jump to 3017, 3026 and 3025. There are
     * no constants for 3014 to 3016 or 3018 to 3024.
     */
    public static final int AUTH_INVALID_CREDENTIAL = 3000;
    public static final int AUTH_LICENSE_DISAGREE = 3001;
    public static final int AUTH_USER_NOT_FOUND = 3002;
    public static final int AUTH_TOKEN_EXPIRED = 3003;
    public static final int AUTH_WRONG_LOGIN_OR_PASSWORD = 3004;
    public static final int AUTH_WRONG_EMAIL_OR_PASSWORD = 3005;
    public static final int AUTH_INVALID_REQUEST = 3006;
    public static final int AUTH_INVALID_CLIENT = 3007;
    public static final int AUTH_NO_LOGIN_OR_EMAIL_OR_PHONE = 3008;
    public static final int AUTH_TOKEN_INVALID = 3009;
    public static final int AUTH_NOT_VERIFIED = 3010;
    public static final int AUTH_WRONG_PHONE_OR_PASSWORD = 3011;
    public static final int AUTH_WRONG_COMPANY_ID = 3012;
    public static final int AUTH_USER_BLOCKED = 3013;
    public static final int AUTH_USER_BLOCKED_ATTEMPT = 3017;
    public static final int AUTH_DOMAIN_NOT_EXIST = 3026;
    public static final int AUTH_IP_LIMIT_ATTEMPTS = 3025;

    /**
     * The 2000s block is shared with the user and task codes below. It holds 2001 to 2007, then
     * 2012, 2013, 2015 and 2017.
     */
    public static final int GLOSSARY_NOT_FOUND_FILE = 2001;

    public static final int COMPANY_DISABLED = 2002;

    public static final int USER_IS_NOT_A_MANAGER = 2003;
    public static final int USER_INVALID_PASSWORD = 2004;
    public static final int USER_PASSWORD_IS_NOT_NEW = 2005;
    public static final int USER_PASSWORD_MATCHES_LOGIN_OR_EMAIL = 2006;
    public static final int USER_LOGIN_ALREADY_EXIST = 2007;

    /**
     * Reuses 1007 from the request block and not a 2000s value, so it equals
     * REQUEST_VALIDATION_ERROR.
     */
    public static final int TASKS_ANSWER_ERROR_VALIDATION = 1007;
    public static final int TASKS_ANSWER_UNKNOWN_ERROR = 2012;
    public static final int TASKS_ANSWER_FILE_NOT_FOUND = 2013;
    public static final int USER_WRONG_PASSWORD = 2015;
    public static final int ENTITY_COMMENTING_IS_NOT_AVAILABLE = 2017;

    /**
     * The only negative code; it lies outside every numbered block, so it cannot clash with any
     * other constant here.
     */
    public static final int CODE_SETTINGS_ERROR = -1;

    /**
     * Verification and access codes take 4001 to 4011 and 4014 to 4015. ACCESS_CODE_NO_ATTEMPTS
     * (4011) is declared after 4014 and 4015, and 4012 and 4013 have no constant.
     */
    public static final int VERIFICATION_INCORRECT_DATA = 4001;
    public static final int VERIFICATION_WRONG_STEP = 4002;
    public static final int VERIFICATION_VERIFIED = 4003;
    public static final int VERIFICATION_CODE_EXPIRED = 4004;
    public static final int VERIFICATION_INVALID_CODE = 4005;
    public static final int VERIFICATION_RESEND_ERROR = 4006;
    public static final int VERIFICATION_PHONE_EXIST = 4007;
    public static final int VERIFICATION_EMAIL_EXIST = 4008;
    public static final int ACCESS_CODE_NEEDED = 4009;
    public static final int ACCESS_CODE_WRONG = 4010;
    public static final int VERIFICATION_ROOT_GROUP_REMOVED = 4014;
    public static final int VERIFICATION_INNER_GROUP_REMOVED = 4015;
    public static final int ACCESS_CODE_NO_ATTEMPTS = 4011;

    /**
     * Password recovery uses 5001 to 5008 with no gaps. The training block starts at 5101, which
     * leaves room between them.
     */
    public static final int PASSWORD_RECOVERY_INVALID_PHONE = 5001;
    public static final int PASSWORD_RECOVERY_INVALID_EMAIL = 5002;
    public static final int PASSWORD_RECOVERY_PHONE_NOT_FOUND = 5003;
    public static final int PASSWORD_RECOVERY_EMAIL_NOT_FOUND = 5004;
    public static final int PASSWORD_RECOVERY_WRONG_RECOVERY_CODE = 5005;
    public static final int PASSWORD_RECOVERY_PASSWORDS_DO_NOT_MATCHES = 5006;
    public static final int PASSWORD_RECOVERY_SEND_CODE_ERROR = 5007;
    public static final int PASSWORD_RECOVERY_EXCEEDED_ATTEMPTS_ERROR = 5008;

    /**
     * The training codes, 5101 to 5108, have no gaps. Material codes follow at 5301 and 5302, and
     * the interview code is at 5410.
     */
    public static final int TRAINING_TIMESTAMP_ERROR = 5101;
    public static final int TRAINING_VALIDATION_ERROR = 5102;
    public static final int TRAINING_NOT_AVAILABLE = 5103;
    public static final int TRAINING_NOT_COMPLETED = 5104;
    public static final int TRAINING_TEST_TURN_ALREADY_SAVED = 5105;
    public static final int TRAINING_NOT_FOUND = 5106;
    public static final int TRAINING_TEST_ALREADY_COMPLETED = 5107;
    public static final int TRAINING_TEST_LIMIT_TURNS = 5108;

    public static final int MATERIAL_IS_UNAVAILABLE = 5301;
    public static final int MATERIAL_IS_ALREADY_VIEW = 5302;

    public static final int INTERVIEW_DETAILS_NOT_ACCESSIBLE = 5410;

    /**
     * The 8000s block holds four codes, with 8002 declared before 8001.
     */
    public static final int USER_NOT_BELONGS_TO_MANAGER = 8000;
    public static final int BADGE_NOT_AVAILABLE_TO_USER = 8002;
    public static final int BADGE_NOT_AVAILABLE_TO_AWARD = 8001;
    public static final int BADGE_LIMIT = 8003;

    /**
     * The shop codes are 7001 to 7003, then 7005 and 7006; 7004 has no constant.
     */
    public static final int PRODUCT_NOT_AVAILABLE = 7001;
    public static final int NO_MORE_PRODUCTS = 7002;
    public static final int NO_MORE_POINTS = 7003;
    public static final int SHOP_ORDER_IS_ARCHIVED = 7005;
    public static final int SHOP_ORDER_CAN_NOT_REJECTED = 7006;

    /**
     * The rating, team and messages codes each use their own block: 6001, 13003 to 13004, and
     * 20001 to 20002.
     */
    public static final int RATING_EMPTY_CONDITIONS = 6001;

    public static final int MY_TEAM_USER_IS_NOT_MANAGER = 13003;
    public static final int MY_TEAM_USER_DOES_NOT_HAVE_INFERIOR = 13004;

    public static final int MESSAGES_MESSAGE_NOT_AVAILABLE = 20001;
    public static final int MESSAGES_COMMENTS_NOT_AVAILABLE = 20002;

    //ошибки возвращаемые тастами вопросов
    public static final int TASKS_TASK_IS_NOT_AVAILABLE = 19001;
    /**
     * The task codes from 19001 to 19011 have no gaps, including the history and answer codes
     * below.
     */
    public static final int TASKS_FIELD_IS_NOT_AVAILABLE = 19002;
    public static final int TASKS_REGEXP_MATCH_FAILED = 19003;
    public static final int TASKS_VALUE_IS_NOT_NUMBERIC = 19004;
    public static final int TASKS_VALUE_IS_NOT_DATE = 19005;
    public static final int TASKS_VALUE_IS_NOT_PHONE = 19006;
    public static final int TASKS_VALUE_IS_NOT_EMAIL = 19007;
    public static final int TASKS_REQUIRED_FIELD_VALUE_IS_NOT_SET = 19008;
    public static final int TASKS_TASKS_ANSWERS_LIMIT_REACHED = 19009;

    public static final int TASKS_HISTORY_IS_NOT_AVAILABLE = 19010;
    public static final int TASKS_ANSWER_IS_NOT_AVAILABLE = 19011;

    /**
     * The verification codes in the 40020s are 40020, 40021, 40023, 40024 and 40026. 40025 goes to
     * ERROR_LOADING_LICENSE below, and 40022 has no constant.
     */
    public static final int VERIFICATION_ERROR_INFO = 40020;
    public static final int VERIFICATION_ERROR_PHONE = 40021;
    public static final int VERIFICATION_ERROR_EMAIL = 40023;
    public static final int VERIFICATION_ERROR_RESTORE = 40024;
    public static final int VERIFICATION_ERROR_CODE = 40026;

    public static final int ERROR_LOADING_LICENSE = 40025;

    /**
     * This block covers 50001 to 50007 and 50010 to 50017; 50008 and 50009 have no constant.
     */
    public static final int ERROR_NETWORK = 50001;
    public static final int ERROR_RESTORE = 50002;
    public static final int EMPTY_PHONE_FIELD = 50003;
    public static final int EMPTY_EMAIL_FIELD = 50004;
    public static final int EMPTY_CODE = 50005;
    public static final int CODE_SENT_BY_EMAIL = 50006;
    public static final int CODE_SENT_BY_SMS = 50007;

    public static final int ALL_FIELDS_SHOULD_BE_FILLED = 50010;
    public static final int INCORRECT_REGION = 50011;
    public static final int INCORRECT_CITY = 50012;
    public static final int ERROR_REGIONS = 50013;

    public static final int ERROR_LOGIN_EMPTY = 50014;
    public static final int ERROR_PASSWORD_EMPTY = 50015;
    public static final int RESTORE_DONE_BY_EMAIL = 50016;
    public static final int RESTORE_DONE_BY_PHONE = 50017;

    /**
     * The event codes run from 9000 to 9003 and start at 9000, as the auth and 8000s blocks start
     * at 3000 and 8000.
     */
    public static final int EVENT_MAXIMUM_USERS = 9000;
    public static final int EVENT_USER_ALREADY_IN_EVENT = 9001;
    public static final int EVENT_REGISTER_IS_ENDED = 9002;
    public static final int EVENT_USER_NOT_IN_EVENT = 9003;

    /**
     * Private constructor, so the class only holds constants and cannot be created.
     */
    private ErrorCodes(){}
}
