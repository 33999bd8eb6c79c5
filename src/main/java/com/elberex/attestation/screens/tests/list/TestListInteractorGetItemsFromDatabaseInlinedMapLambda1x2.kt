/*
 * Fills one test's ComponentData with id, title, type, icon and clickability, then adds flags for
 * checked and new tests. It then picks one description branch: locked level, checking, or turns
 * and points. It ends with a status. Every number it shows comes from the constructor, and strings
 * and icons are read through parent.interactor.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.data.db.tests.Test
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasOpenQuestionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.common.TestSettings

internal class TestListInteractorGetItemsFromDatabaseInlinedMapLambda1x2(
    private val test: Test<*>,
    private val isChecking: Boolean,
    private val maxTurn: Int,
    private val currentTurn: Int,
    private val settings: TestSettings?,
    private val maxScores: Int,
    private val currentScores: Int,
    private val progress: Float,
    private val percentGood: Int,
    private val parent: TestListInteractorGetItemsFromDatabaseInlinedMapLambda1
) :
    (ComponentData) -> Unit {

    override fun invoke(item: ComponentData) {

        // Turns are always listed. Points are added unless settings exist with resultValue 3, for
        // example "turns, points" joined with ", ". A null settings keeps the points.
        fun getDescription(): String {

            val textList = mutableListOf<String>()
            textList.add(parent.interactor.stringProvider.getTurnsCountString(maxTurn, currentTurn))

            if (settings == null || settings.resultValue != 3) {
                textList.add(parent.interactor.stringProvider.getPointsCountString(maxScores, currentScores))
            }

            return textList.joinToString(", ")
        }

        // No attempts or a pending check gives NONE. Otherwise progress is compared to
        // percentGood: progress 80 with percentGood 75 gives SUCCESS, and 70 gives FAILURE.
        fun getStatus(): StatusMaterial {

            return if (currentTurn == 0 || isChecking) StatusMaterial.NONE
            else if (progress >= percentGood) StatusMaterial.SUCCESS
            else StatusMaterial.FAILURE

        }

        with(item) {
            +IdComponent(test.id)
            +TitleComponent(test.name)
            +TypeStringComponent("test")
            +ImageErrorComponent(parent.interactor.materialIconProvider.getIconLight("test"))
            +ClickableComponent()

            // A checked test gets both the open-question and checked markers together.
            if (test.isChecked) {
                +HasOpenQuestionComponent
                +IsCheckedComponent
            }

            if (test.isNew) {
                +IsNewComponent
            }

            // A locked level takes priority over checking. It removes the ClickableComponent added
            // above and shows the lock text instead of counts.
            if (!parent.level.isAvailable) {

                +IsLockComponent
                -ClickableComponent()

                +DescriptionComponent(parent.interactor.stringProvider.lockString)
            } else if (isChecking) {
                +DescriptionComponent(parent.interactor.stringProvider.onCheckingString)
                +ImageErrorComponent(parent.interactor.statusIconProvider.getOnChecking())
            } else {
                +DescriptionComponent(getDescription())
            }

            +StatusComponent(getStatus())
        }

    }
}
