/*
 * Turns a learning program into a tree of UI component blocks: an optional certificate block
 * first, then one block per section, all wrapped in a single root ComponentData. Before any block
 * is built, map works out which material ids are locked, then passes that list and one shared
 * NumberingState into every section. getSectionMaterialsList turns one section's materials into
 * clickable rows carrying the title, the status, the lock and a checking marker. The remaining
 * helpers build the description strings for the rows.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.StatusIconProvider
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.FileUtils
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.screens.details.LearningProgramDetailsInteractor
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.StatusMaterialProvider

class LearningProgramSectionMaterialMapper :
    Mapper<LearningProgram, ComponentData> {
    /**
     * Resolved from the application assembly once, when the mapper is constructed; internal, so
     * other code in the module can reach it.
     */
    internal val stringProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)

    internal val materialIconProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    /**
     * Supplies the current user, whose skip permission decides whether any material is locked.
     */
    private val userStorage: UserStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val statusMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val statusIconProvider =
        BaseApp.getApplication().assembly.getInstance(StatusIconProvider::class.java)
    private val configurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * Every block goes into one list in display order, and the root ComponentData is built over
     * that list last.
     */
    override fun map(from: LearningProgram): ComponentData {
        val list = mutableListOf<ComponentData>()
        // One NumberingState instance serves the whole program and is handed to every section
        // lambda below.
        val numberingState = LearningProgramDetailsInteractor.NumberingState(from.numberingType)
        // Locks are computed before any block is built, so every section sees the same list of
        // locked ids.
        val lockedMaterialIds = getLockedMaterialIds(from)

        // Блок сертификата
        from.statistic?.certificate?.let { certificate ->
            val data = ComponentData()
            // The certificate block is added before the section loop runs, so it always comes
            // first in the list.
            val certificateData = ComponentData(
                LearningProgramSectionMaterialMapperMapInlinedLetLambda1(certificate, this, list)
            )
            with(data) {
                +ListComponent(
                    listOf(certificateData)
                )
            }
            // The certificate sits inside a ListComponent within its own block instead of being a
            // plain row.
            list.add(data)
        }

        // Блок фактических секций
        from.sections
            ?.sortedWith(LearningProgramSectionMaterialMapperMapInlinedSortedByClosure<LearningProgramSection>())
            ?.forEachIndexed { index, section ->
                list.add(
                    ComponentData(
                        LearningProgramSectionMaterialMapperMapInlinedForEachIndexedLambda1(
                            section,
                            index,
                            this,
                            list,
                            numberingState,
                            lockedMaterialIds
                        )
                    )
                )
            }

        // Итоговый мап
        return ComponentData(
            LearningProgramSectionMaterialMapperMapClosure4(list)
        )
    }

    // Добавляет нумерацию к названию
    internal fun getTitleWithOrder(title: String, order: Int): String {
        // Example: order 3 and title "Intro" give "3. Intro".
        return String.format("%d. %s", order, title)
    }

    // Добавляет иерархическую нумерацию к названию
    private fun getTitleWithOrder(title: String, order: Int, materialOrder: Int): String {
        // Example: order 2, materialOrder 1 and "Intro" give "2.1 Intro", with no dot after the
        // second number.
        return String.format("%d.%d %s", order, materialOrder, title)
    }

    // Все блоки секции
    internal fun getSectionMaterialsList(
        section: LearningProgramSection,
        numberingState: LearningProgramDetailsInteractor.NumberingState,
        lockedMaterialIds: List<Int>
    ): List<ComponentData> {
        // Collects only the materials that are kept, so list.size + 1 is the position of the next
        // kept material. Skipped materials leave no gap in the numbering.
        val list = mutableListOf<ComponentData>()

        // Блоки секции
        section.materials
            ?.sortedWith(
                LearningProgramSectionMaterialMapperGetSectionMaterialsListInlinedSortedByClosure<LearningProgramMaterial>(section)
            )
            ?.forEach { material ->
                val data = ComponentData(
                    LearningProgramSectionMaterialMapperGetSectionMaterialsListInlinedForEachLambda1(
                        material,
                        this,
                        numberingState,
                        list,
                        lockedMaterialIds
                    )
                )

                // Материалы без данных пропускаются
                if (data.data.isNotEmpty()) {
                    // Lines from here only add to blocks the lambda has already filled.
                    // IsLockComponent and the rest sit after the lambda's own data.
                    with(data) {
                        // Данные
                        +IdComponent(material.id)

                        // "sections" restarts at 1 in each section. "hierarchical" prefixes the
                        // section index. "through" adds throughIndex, so throughIndex 5 gives the
                        // first kept material "6. Name". Any other value shows the bare name.
                        when (numberingState.numberingOption) {
                            "sections" ->
                                +TitleComponent(
                                    getTitleWithOrder(material.name, list.size + 1)
                                )
                            "hierarchical" ->
                                +TitleComponent(
                                    getTitleWithOrder(
                                        material.name,
                                        numberingState.sectionIndex,
                                        list.size + 1
                                    )
                                )
                            "through" ->
                                +TitleComponent(
                                    getTitleWithOrder(
                                        material.name,
                                        numberingState.throughIndex + list.size + 1
                                    )
                                )
                            else -> +TitleComponent(material.name)
                        }

                        // The status list always holds exactly one entry, derived from the
                        // material's statistic.
                        val statuses = mutableListOf(statusMaterialProvider.getStatusMaterial(material.statistic))
                        // A locked material gets the lock flag and a description. If it has points
                        // it shows what can be earned, otherwise a generic locked text.
                        if (lockedMaterialIds.contains(material.id)) {
                            data += IsLockComponent
                            val description = if (material.maxPoints > 0) {
                                stringProvider.getCanEarnPointsText(material.maxPoints)
                            } else {
                                stringProvider.getLockedDescription()
                            }
                            +DescriptionComponent(description)
                        }

                        // Чекинг
                        if (material.statistic?.isChecking() == true) {
                            +DescriptionComponent(
                                stringProvider.getOnCheckingString()
                            )
                            +ImageErrorComponent(statusIconProvider.getOnChecking())
                        }

                        // Стейт
                        +StatusComponent(
                            statuses
                        )

                        // Клик
                        +ClickableComponent()

                        // The row is added only after it is fully built. This raises list.size,
                        // which moves the number for the next kept material.
                        list.add(data)
                    }
                }
            }

        return list
    }

    /**
     * Checks are made in a fixed order, image, document, presentation, table, so an extension
     * found in several sets takes the first match.
     */
    internal fun getDocumentSubType(uri: String): String {

        val extension = FileUtils.getExtension(uri)
        return when {
            LimitConstant.supportedExtensionImageJpgJpegPng.contains(
                extension
            ) -> "image"
            LimitConstant.supportedExtensionsOfDocuments.contains(
                extension
            ) -> "document"
            LimitConstant.supportedExtensionsOfPresentation.contains(
                extension
            ) -> "presentation"
            LimitConstant.supportedExtensionsOfTables.contains(
                extension
            ) -> "table"
            else -> "unsupported"
        }
    }

    /**
     * "unsupported", null and any unknown value all fall back to the generic file description.
     */
    internal fun getDescriptionByDocumentSubType(type: String?): String {
        return when (type) {
            "image" -> stringProvider.getImageDescription()
            "table" -> stringProvider.getTableDescription()
            "presentation" -> stringProvider.getPresentationDescription()
            "document" -> stringProvider.getDocumentDescription()
            else -> stringProvider.getFileDescription()
        }
    }

    /**
     * A missing statistic counts as 0 points.
     */
    internal fun getPassingPointsDescription(
        materialType: String?,
        material: LearningProgramMaterial
    ): String {
        // получение очков
        val userScore = material.statistic?.points ?: 0

        var list = arrayOf<String>()
        // если скорм плеер
        if (materialType == "scorm") {
            // The scorm text always comes before the points text.
            list += stringProvider.getScormDescription()
        }

        if (material.maxPoints > 0) {
            list += stringProvider.getPointsFromPointsText(
                userScore,
                material.maxPoints
            )
        }
        // Joined with ", ". The result is empty when the type is not "scorm" and maxPoints is 0.
        return list.joinToString(", ")
    }

    /**
     * The percentage is always shown. Points and attempts are added only for rated materials, and
     * each one only when its maximum is above 0. Example: 40 percent on an unrated material gives
     * "40%".
     */
    internal fun getVideoAndLongreadPassingDescription(material: LearningProgramMaterial): String {
        val percents = material.statistic?.percent ?: 0
        val attempt = material.statistic?.attempt ?: 0
        val points = material.statistic?.points ?: 0
        val list = mutableListOf<String>()
        list.add("$percents%")

        // при рейтинге добавляем очки и попытки
        if (material.isRating) {
            if (material.maxPoints > 0) {
                list.add(
                    stringProvider.getPointsFromPointsText(
                        points,
                        material.maxPoints
                    )
                )
            }
            if (material.attemptsCount > 0) {
                list.add(stringProvider.getAttemptsString(attempt, material.attemptsCount))
            }
        }
        return list.joinToString(", ")
    }

    /**
     * Unlike the video variant, the percentage is optional here, and points and attempts do not
     * depend on isRating. The result can be empty.
     */
    internal fun getPassingDescription(material: LearningProgramMaterial): String {
        val percents = material.statistic?.percent ?: 0
        val attempt = material.statistic?.attempt ?: 0
        val points = material.statistic?.points ?: 0
        val list = mutableListOf<String>()

        // процент прохождения, если его нужно показывать
        if (material.isShowPercent()) {
            list.add("$percents%")
        }
        // Учитываем настройку количества очков
        if (material.maxPoints > 0) {
            list.add(stringProvider.getPointsFromPointsText(points, material.maxPoints))
        }

        if (material.attemptsCount > 0) {
            list.add(stringProvider.getAttemptsString(attempt, material.attemptsCount))
        }
        return list.joinToString(", ")
    }

    private fun getLockedMaterialIds(program: LearningProgram): List<Int> {
        // A user who may skip materials never sees a lock, so an empty list is returned at once.
        val isAllowedSyncLock: Boolean =
            userStorage.user.isAllowSkipMaterials()

        if (isAllowedSyncLock) {
            return listOf()
        }
        val result = mutableListOf<Int>()
        // Sections are walked in order. Inside each section, materials follow the order in
        // materialLight, and a material missing there has a null key and sorts first.
        program.sections?.sortedBy { it.order }?.let { sections ->
            var isNeedLockMaterials = false
            // isNeedLockMaterials carries across sections: a blocker in one section locks every
            // material in the sections after it.
            sections.forEach { section ->
                section.materials
                    ?.sortedBy { material ->
                        section.materialLight.find { it.id == material.id }?.order
                    }
                    ?.forEach { material ->
                        val shouldAddToResult = isNeedLockMaterials
                        // The flag is read before this material's own check. A required,
                        // unfinished material is therefore not locked itself; only the materials
                        // after it are.
                        if (shouldAddToResult) {
                            result.add(material.id)
                        }

                        // Доступность данного блока следующим блокам
                        val isMaterialRequired =
                            section.materialLight.find { it.id == material.id }?.isRequired == true
                        val materialStatus = statusMaterialProvider.getStatusMaterial(material.statistic)
                        // Example: A is required and not SUCCESS, and B and C follow it. A stays
                        // open while B and C are locked. Once the flag is set it never goes back
                        // to false.
                        if (isMaterialRequired && materialStatus != StatusMaterial.SUCCESS) {
                            isNeedLockMaterials = true
                        }
                    }
            }
        }
        return result
    }
}
