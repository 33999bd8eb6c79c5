/*
 * Builds, for each requested interview id, an AttestationDownloadable listing the images that its
 * questions and answer options need, and returns only the interviews that have at least one such
 * image. Interviews and their questions come from providers fetched from the application assembly,
 * while the configuration manager is resolved lazily on first use. The result keeps the input
 * order, and ids without images are dropped.
 */
package com.elberex.attestation.screens.interviews

import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ImageAnswerDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.Downloadable

class InterviewsDownloadableCalculator {
    private val interviewProvider = BaseApp.getApplication().assembly.getInstance(InterviewProvider::class.java)
    private val interviewQuestionProvider =
        BaseApp.getApplication().assembly.getInstance(InterviewQuestionProvider::class.java)
    private val manager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }

    /**
     * For example, ids [3, 7] where only interview 7 has a sized image yield a one-element list
     * holding interview 7 with its downloadable set.
     */
    fun calculateByIds(ids: List<Int>): List<Interview> {
        val list = mutableListOf<Interview>()
        ids.forEach { id ->
            var interview: Interview? = interviewProvider.getObject(id)
            val downloadables = ArrayList<Downloadable>()
            interviewQuestionProvider.getQuestionsByInterviewID(id)?.forEach { question ->
                question.image.takeIf { it.hasAnySize() }?.let { downloadable ->
                    downloadable.size
                    downloadables.add(downloadable)
                }
                question.options.forEach { option ->
                    option.imageAnswer.takeIf { it?.hasAnySize() == true }?.let { imageAnswer ->
                        ImageAnswerDownloadable(imageAnswer).also {
                            it.size
                            downloadables.add(it)
                        }
                    }
                }
            }
            // An interview with nothing to download is dropped rather than given an empty
            // downloadable.
            if (downloadables.isEmpty()) {
                interview = null
            } else {
                // Falls back to 0 when no "evaluations" module configuration exists.
                val configuration = manager.getSupportModuleConfiguration("evaluations")?.id ?: 0
                val attestationDownloadable = AttestationDownloadable(
                    configuration,
                    id,
                    "interviews",
                    interview!!.name,
                    downloadables
                )
                interview.downloadable = attestationDownloadable
            }
            if (interview != null) {
                list.add(interview)
            }
        }

        return list
    }

    private fun hasQuestionImageUrl(question: InterviewQuestion) =
        question.image.origin?.url?.isNotEmpty() == true
}
