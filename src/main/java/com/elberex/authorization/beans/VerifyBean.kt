/*
 * Verification-code result: whether a new code was issued, plus expire and resend times, which are
 * false or zero when absent.
 */
package com.elberex.authorization.beans

import com.google.gson.annotations.SerializedName

class VerifyBean
{
    @SerializedName("is_new_code")
    val isNewCode: Boolean = false

    @SerializedName("expire_time")
    val expireTime: Long = 0

    @SerializedName("resend_time")
    val resendTime: Long = 0
}
