/*
 * Support contact details mapped from JSON keys such as support_mail, each nullable, plus Intercom
 * identifiers and an FAQ URL.
 */
package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfigurationSupportBean() : Serializable {
    @JvmField
    @SerializedName("support_mail")
    var mail: String? = null
    @JvmField
    @SerializedName("phone_account")
    var phone: String? = null
    @JvmField
    @SerializedName("telegram_account")
    var telegram: String? = null
    @JvmField
    @SerializedName("viber_account")
    var viber: String? = null
    @JvmField
    @SerializedName("whatsapp_account")
    var whatsapp: String? = null
    @JvmField
    @SerializedName("intercom_android_key")
    var intercomKey: String? = null
    @JvmField
    @SerializedName("intercom_app_id")
    var intercomAppId: String? = null
    @JvmField
    @SerializedName("faq_url")
    var faq: String? = null
    /**
     * Defaults to 24; because the class has a no-arg constructor, Gson keeps this value when
     * support_time_delay is absent.
     */
    @JvmField
    @SerializedName("support_time_delay")
    var timeDelay: Int = 24
}
