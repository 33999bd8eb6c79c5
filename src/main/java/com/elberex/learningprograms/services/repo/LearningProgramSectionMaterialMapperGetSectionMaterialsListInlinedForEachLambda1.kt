/*
 * Fills one material's component builder with entries chosen by the material's type string. Each
 * branch adds a description, the type, an error icon and, for file or link types, the URL. Some
 * branches also add status flags taken from the material's statistic. Text and icons come from the
 * mapper's providers and helper methods. After the type branch, the material's image is added
 * whenever it is present, whatever the type.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.takeNotEmpty
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasImagesComponent
import com.elberex.core.data.HasOpenQuestionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsMaterialInProgressComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.IsMobileIncompatComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.ScormDataComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.screens.details.LearningProgramDetailsInteractor

/**
 * Invoked as a builder lambda with the component data of a single material; it reads the material
 * and the mapper's providers.
 */
internal class LearningProgramSectionMaterialMapperGetSectionMaterialsListInlinedForEachLambda1(
    private val material: LearningProgramMaterial,
    private val mapper: LearningProgramSectionMaterialMapper,
    private val numberingState: LearningProgramDetailsInteractor.NumberingState,
    private val materials: List<ComponentData>,
    private val lockedMaterialIds: List<Int>,
) : (ComponentData) -> Unit {
    override fun invoke(builder: ComponentData) {
        // Inside this scope each + line adds a component through the unary plus operator resolved
        // against the builder, so components are added in line order.
        with(builder) {
            val materialType = material.type
            // Branches match exact lowercase strings; any other type falls to else and is marked
            // unsupported, so a new type needs its own branch.
            when (materialType) {
                "scorm" -> {
                    // A null scorm file and one rejected by takeNotEmpty both skip the whole
                    // branch, leaving only the image component, if any.
                    material.scorm?.let { scormFile ->
                        scormFile.takeNotEmpty()?.let {
                            +DescriptionComponent(mapper.getPassingPointsDescription(materialType, material))
                            +TypeStringComponent(materialType)
                            +LinkComponent(it.url ?: "")
                            // The last SCORM attempt wins over the stored data when it is present
                            +ScormDataComponent(
                                material.statistic?.lastScormAttempt?.takeIf { it.isNotEmpty() } ?: material.statistic?.data ?: ""
                            )
                            +ImageErrorComponent(mapper.materialIconProvider.getIconLight(materialType))
                            // The flag is a nullable Boolean, so comparing with true treats null
                            // like false.
                            if (material.mobileIncompatability == true) {
                                +IsMobileIncompatComponent
                            }
                        }
                    }
                }

                "test" -> {
                    +DescriptionComponent(mapper.getPassingDescription(material))
                    +TypeStringComponent(materialType)
                    +ImageErrorComponent(mapper.materialIconProvider.getIconLight(materialType))
                    if (material.hasImageQuestion) {
                        +HasImagesComponent
                    }
                    if (material.hasOpenQuestions()) {
                        +HasOpenQuestionComponent
                    }
                    // A material without statistic gets no checked flag.
                    material.statistic?.let {
                        if (it.isChecked) +IsCheckedComponent
                    }
                }

                "html" -> {
                    // As with SCORM, a missing or empty HTML file adds nothing for this type.
                    material.html?.let { htmlFile ->
                        htmlFile.takeNotEmpty()?.let {
                            +DescriptionComponent(mapper.stringProvider.getHtmlDescription())
                            +TypeStringComponent(materialType)
                            +LinkComponent(it.url ?: "")
                            +ImageErrorComponent(mapper.materialIconProvider.getIconLight(materialType))
                        }
                    }
                }

                "video" -> {
                    val videoFile = material.video
                    if (ApiFile.isEmpty(videoFile["sd"]) && !ApiFile.isEmpty(videoFile["hd"])) {
                    }
                    +DescriptionComponent(mapper.getVideoAndLongreadPassingDescription(material))
                    +TypeStringComponent(materialType)
                    +ImageErrorComponent(mapper.materialIconProvider.getIconLight(materialType))
                    material.statistic?.let {
                        // Only a partial percentage marks the video in progress: 50 adds the flag,
                        // while 0 and 97 do not.
                        if (it.percent in 1..95) {
                            +IsMaterialInProgressComponent
                        }
                    }
                }

                "pdf" -> {
                    // A PDF without a usable file adds nothing here; otherwise the sharing
                    // permission is passed through PdfSettingsBean.
                    material.pdf?.let { pdfFile ->
                        pdfFile.takeNotEmpty()?.let {
                            +DescriptionComponent(mapper.stringProvider.getPdfDescription())
                            +TypeStringComponent(materialType)
                            +LinkComponent(it.url ?: "")
                            +ImageErrorComponent(mapper.materialIconProvider.getIconLight(materialType))
                            +PdfSettingsComponent(PdfSettingsBean(material.isAllowSharePdf()))
                        }
                    }
                }

                "document" -> {
                    material.file?.let { fileFile ->
                        fileFile.takeNotEmpty()?.let { fileBean ->
                            val file = fileBean
                            // The subtype comes from the file URL, or from an empty string when
                            // the URL is null. It replaces the material type for the type string,
                            // description and icon below.
                            val subType = mapper.getDocumentSubType(file.url ?: "")
                            // Writes the fallback onto the file object itself, so the
                            // ApiFileComponent below carries the material name when the file has
                            // none.
                            file.name = file.name.takeNotEmpty() ?: material.name
                            +DescriptionComponent(mapper.getDescriptionByDocumentSubType(subType))
                            +TypeStringComponent(subType)
                            +LinkComponent(file.url ?: "")
                            +ApiFileComponent(file)
                            +ImageErrorComponent(mapper.materialIconProvider.getIconLight(subType))
                            +PdfSettingsComponent(PdfSettingsBean(material.isAllowSharePdf()))
                        }
                    }
                }

                "link" -> material.link?.let { link ->
                    if (link.value.isNotEmpty()) {
                        // A non-empty link title becomes the description, otherwise the provider's
                        // generic link text is used; an empty link value adds nothing.
                        val description = if (link.title.isNotEmpty()) {
                            link.title
                        } else {
                            mapper.stringProvider.getLinkDescription()
                        }
                        +DescriptionComponent(description)
                        +LinkComponent(link.value)
                        +TypeStringComponent(materialType)
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(materialType))
                    }
                }

                "longread" -> {
                    +DescriptionComponent(mapper.getVideoAndLongreadPassingDescription(material))
                    +TypeStringComponent(materialType)
                    +ImageErrorComponent(mapper.materialIconProvider.getIconLight(materialType))
                    material.statistic?.let {
                        // Longread uses a wider range than video: 97 still counts as in progress
                        // here, while 0 and 100 do not.
                        if (it.percent in 1..99) {
                            +IsMaterialInProgressComponent
                        }
                    }
                }

                else -> {
                    +TypeStringComponent(materialType)
                    +DescriptionComponent(mapper.getPassingDescription(material))
                    +ImageErrorComponent(mapper.materialIconProvider.getIconLight(materialType))
                    +IsMaterialUnsupportedComponent
                }
            }
            // Runs after every branch, even one that added nothing, so a material with an image
            // always gets its ImageComponent.
            material.image?.let { image ->
                +ImageComponent(image)
            }
        }
    }
}
