/*
 * Collects stub drawable and colour resources and builds ErrorDesc values that pair a colour
 * resource with a drawable.
 */
package com.elberex.core.providers

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialStatus
import com.elberex.core.view.image.ErrorDesc
import javax.inject.Singleton

@Singleton
public class ErrorDescProvider {

    private val context: Context = BaseApp.getApplication().getAssembly().getInstance(Context::class.java)
    public val materialStub = ErrorDesc(R.color.stub, R.drawable.ic_material_stub)
    public val lockStubResource = R.drawable.ic_stub_lock_material_component
    public val checkingStubResource = R.drawable.ic_stub_checking_material_component
    public val materialStubResource = R.drawable.ic_stub_material_component
    public val materialWideStubResource = R.drawable.ic_stub_wide_material_component
    public val avatarStubResource = R.drawable.ic_avatar_stub
    public val avatarStub = ErrorDesc(R.drawable.ic_avatar_stub)
    /**
     * An alpha of 102 out of 255 gives the secondary colour at 40% opacity. It is resolved once
     * when the provider is created, so the context must be available then.
     */
    public val attestationStubColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.secondary), 102)

    public fun getSurveyErrorDesc(status : MaterialStatus): ErrorDesc{
        // The when has no else branch, so it compiles only while these three values cover
        // MaterialStatus, and a new status needs a branch here.
        val color = when (status){
            MaterialStatus.PASSED -> R.color.correct
            MaterialStatus.FAILED -> R.color.wrong
            MaterialStatus.NOT_PASSED_YET -> R.color.secondary
        }
        return ErrorDesc(color, R.drawable.ic_survey_with_padding)

    }
}
