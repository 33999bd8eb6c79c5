/*
 * Maps a throwable from the answers request to an error code, returning -1 when nothing is
 * recognised. An HTTP 404 becomes INTERVIEW_DETAILS_NOT_ACCESSIBLE, a composite error is searched
 * recursively, and an UpdateException supplies its own code.
 */
@file:JvmName("SurveyAnswersPresenterKt")

package com.elberex.myteam.screens.answers_survey

import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.UpdateException
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.exceptions.CompositeException

/**
 * Метод для выявления типа ошибки
 * @return код ошибки. -1 если никакой из перечисленых не произошло
 */
fun Throwable.getErrorCode(): Int {
    return when (this) {
        is HttpException -> {
            val errorCode = response().code()
            if (errorCode == 404) {
                ErrorCodes.INTERVIEW_DETAILS_NOT_ACCESSIBLE
            } else {
                -1
            }
        }
        is CompositeException -> {
            for (exception in exceptions) {
                val errorCode = exception.getErrorCode()
                // Only a code above zero ends the search, so the first nested error that has one
                // wins.
                if (errorCode > 0) {
                    return errorCode
                }
            }
            return -1
        }
        is UpdateException -> {
            errorCode
        }
        else -> -1
    }
}
