/*
 * Finds which tests have images to download and attaches a download bundle to each of them. For
 * every id it loads the test and its questions, then collects question images and option answer
 * images that report some size. A test with nothing collected is left unchanged and is not
 * returned. The collected items are wrapped in an AttestationDownloadable tagged with the
 * evaluations module id, and only the tests given one are returned.
 */
package com.elberex.attestation.screens.tests

import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ImageAnswerDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.Downloadable
import com.elberex.finaltest.data.common.Option

internal class TestDownloadableCalculator {

    private val testsProvider: TestProvider
    private val testQuestionProvider: TestQuestionProvider

    /**
     * Resolved on first use, so the configuration lookup happens only once some test actually has
     * images.
     */
    private val manager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    init {
        testsProvider = BaseApp.getApplication().assembly.getInstance(TestProvider::class.java)
        testQuestionProvider =
            BaseApp.getApplication().assembly.getInstance(TestQuestionProvider::class.java)
    }

    fun calculateByIds(ids: List<Int>): MutableList<Test<*>> {
        val testsWithDownloadables: MutableList<Test<*>> =
            mutableListOf() // Returns only tests with downloadables

        ids.forEach { id ->
            run {
                // The test is fetched before its questions are checked, so every id costs a lookup
                // even when it is skipped later.
                val test = testsProvider.getObject(id)
                val questions: MutableList<Downloadable> = mutableListOf()
                testQuestionProvider.getQuestionsByTestID(id)?.forEach { question ->
                    run {
                        question.image?.let { image ->
                            if (image.hasAnySize()) {
                                questions.add(image)
                            }
                        }

                        question.options?.forEach { answer: Option ->
                            run {
                                answer.imageAnswer?.let { image ->
                                    if (image.hasAnySize()) {
                                        // Option images are wrapped in ImageAnswerDownloadable,
                                        // while question images are added as they are.
                                        questions.add(ImageAnswerDownloadable(image))
                                    }
                                }
                            }
                        }
                    }
                }

                // Skips to the next id without setting test.downloadable, so tests without sized
                // images are neither modified nor returned.
                if (questions.isEmpty()) {
                    return@forEach
                }

                test.downloadable =
                    AttestationDownloadable(
                        manager.getSupportModuleConfiguration("evaluations")?.id ?: 0,
                        id,
                        "tests",
                        testsProvider.getObject(id).name,
                        questions
                    )
                testsWithDownloadables.add(test)
            }
        }

        return testsWithDownloadables
    }


}
