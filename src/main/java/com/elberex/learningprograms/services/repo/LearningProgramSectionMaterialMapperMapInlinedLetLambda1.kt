/*
 * Builds the certificate entry of a program: the certificate id and URL, a title from the string
 * provider, the certificate icon and type, and a clickable marker. Its status is always success,
 * whatever any material statistic says.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.ProgramCertificate

internal class LearningProgramSectionMaterialMapperMapInlinedLetLambda1(
    private val certificate: ProgramCertificate,
    private val mapper: LearningProgramSectionMaterialMapper,
    private val sections: List<ComponentData>,
) : (ComponentData) -> Unit {
    override fun invoke(builder: ComponentData) {
        with(builder) {
            +IdComponent(certificate.id)
            +LinkComponent(certificate.url)
            +TitleComponent(mapper.stringProvider.getCertificateTitle())
            +StatusComponent(StatusMaterial.SUCCESS)
            +ImageErrorComponent(mapper.materialIconProvider.getIconLight("certificate"))
            +TypeStringComponent("certificate")
            +ClickableComponent()
        }
    }
}
