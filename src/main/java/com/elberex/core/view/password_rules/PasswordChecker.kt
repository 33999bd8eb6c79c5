/*
 * Builds the password rules shown to the user, each as text plus a status, from the configured
 * policy, from server validation of a typed password, or from a password error response. Every
 * entry point feeds mapValidationResult, whose ordering and status handling depend on the shared
 * isForSafe flag. Only setRules sets that flag; the other entry points clear it.
 */
package com.elberex.core.view.password_rules

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.PasswordPolicyDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class PasswordChecker @Inject constructor() : CoroutineScope {

    private val stringProvider = BaseApp.application.assembly.getInstance(
        PasswordRulesStringKeysProvider::class.java
    )
    // Pause before asking the server to validate the entered password
    private val DELAY_IN_MILLS = 2000L

    /**
     * The flag is read during mapping. The check methods clear it only after mapping, so a check
     * that runs right after setRules still maps in error mode.
     */
    private var isForSafe = false
    val configurationManager: ConfigurationManager
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    init {
        configurationManager = BaseApp.application.assembly
            .getInstance(ConfigurationManager::class.java)
    }
    val apiService = BaseApp.application.assembly.getInstance(PasswordCheckAPIService::class.java)


    /**
     * Lists the configured policy in its configured order, with failed statuses shown as not yet
     * checked.
     */
    fun getRules(): List<PasswordRuleItem> {

        isForSafe = false
        return mapValidationResult(configurationManager.configuration.passwordPolicy)
    }
    /**
     * Suspends for DELAY_IN_MILLS and then asks the server. A response without a success body maps
     * to an empty list, and any throwable from the call or the mapping also gives an empty list.
     */
    suspend fun checkOnRegistration(password:String, login:String):List<PasswordRuleItem>{
        delay(DELAY_IN_MILLS)
        return try {
            val response = apiService.validateRegistrationPassword(password, login)
            val result = mapValidationResult(response.success?.validationResult)
            isForSafe = false
            result
        } catch (ex: Throwable) {
            isForSafe = false
            listOf()
        }
    }


    /**
     * Same flow as checkOnRegistration, using the restore endpoint with type, input and code.
     */
    suspend fun checkRestore(
        type: String,
        input: String,
        code: String,
        password: String
    ): List<PasswordRuleItem> {
        delay(DELAY_IN_MILLS)
        return try {
            val response = apiService.validateRestorePassword(type, input, code, password)
            val result = mapValidationResult(response.success?.validationResult)
            isForSafe = false
            result
        } catch (ex: Throwable) {
            isForSafe = false
            listOf()
        }
    }


    suspend fun checkPasswordInProfile(password: String): List<PasswordRuleItem> {
        delay(DELAY_IN_MILLS)
        return try {
            val response = apiService.validatePassword(password)
            val result = mapValidationResult(response.success?.validationResult)
            isForSafe = false
            result
        } catch (ex: Throwable) {
            isForSafe = false
            listOf()
        }

    }

    /**
     * A null rulesList gives an empty list. In error mode, toSortedMap orders the groups by
     * ascending success value, so rules with 0 come before rules with 1, and each group keeps its
     * input order.
     */
    private fun mapValidationResult(rulesList: ArrayList<PasswordPolicyDTO>?) :List<PasswordRuleItem> {

        val updateList = mutableListOf<PasswordRuleItem>()

        // Server error results are grouped by status; otherwise rules keep their configured order
        val orderedList = if (isForSafe) rulesList?.groupBy { it.success }
            ?.toSortedMap()
            ?.flatMap { it.value } else rulesList?.sortedBy { it.order }

        // A regexp rule shows its hint, or an empty string if it has none. Any other type shows
        // the text from mapAdditionalOptions.
        orderedList?.forEach { rule ->
            // Outside of error results a failed rule is shown as not yet checked
            val status = if (!isForSafe) (if (rule.success == RuleStatus.INVALID.success) RuleStatus.NONE.success else rule.success) else rule.success
            (if (rule.type == "regexp") (PasswordRuleItem(
                rule.hint ?: "", status
            )) else (PasswordRuleItem(
                mapAdditionalOptions(rule),
                status
            ))).apply { updateList.add(this) }

        }
        return updateList
    }

    /**
     * Adds a label for each flag equal to exactly 1; a null or any other value is skipped. For
     * example, useLogin = 1 and useEmail = 1 give the not-match text, a space, then the login and
     * email labels joined by ", ". With no flags set, the result is an empty string.
     */
    fun mapAdditionalOptions(rule: PasswordPolicyDTO): String {

        val optionsList = arrayListOf<String>()

        if (rule.useLogin != null && rule.useLogin == 1) optionsList.add(stringProvider.getLogin())
        if (rule.useFirstName != null && rule.useFirstName == 1) optionsList.add(stringProvider.getFirstName())
        if (rule.useLastName != null && rule.useLastName == 1) optionsList.add(stringProvider.getLastName())
        if (rule.useEmail != null && rule.useEmail == 1) optionsList.add(stringProvider.getEmail())
        if (rule.usePhone != null && rule.usePhone == 1) optionsList.add(stringProvider.getPhone())

        val type = if (optionsList.size > 0) String.format(
            "%s %s",
            stringProvider.getPasswordNotMatchText(),
            optionsList.joinToString(", ")
        ) else ""


        return type

    }

    /**
     * Maps an error response's rules in error mode. A null response or a null result gives an
     * empty list.
     */
    fun setRules(response: PasswordRequestError?) : List<PasswordRuleItem> {
        isForSafe = true
        return mapValidationResult(response?.passwordValidationResult)
    }

}
