/*
 * Configures a RunnableEmitBuilder of File by registering three helper objects as its execute,
 * success and error handlers; each receives the presenter, and only the execute handler also
 * receives apiFile.
 */
package com.elberex.info.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.repository.RunnableEmitBuilder
import java.io.File

internal class InfoMaterialDetailsPresenterOpenExternalFileClosure(
    val presenter: InfoMaterialDetailsPresenter,
    val apiFile: ApiFile,
) :(RunnableEmitBuilder<File>)->Unit{
    override fun invoke(builder: RunnableEmitBuilder<File>) {
        builder.apply {
            execute(InfoMaterialDetailsPresenterOpenExternalFileClosure1x1(presenter, apiFile))
            onSuccess(InfoMaterialDetailsPresenterOpenExternalFileClosure1x2(presenter))
            onError(InfoMaterialDetailsPresenterOpenExternalFileClosure1x3(presenter))
        }
    }
}
