/*
 * Data access for the progress report screen: the API service is resolved lazily and the
 * network-state provider eagerly from the application assembly.
 */
package com.elberex.myteam.screens.report_progress_learning

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.screens.types.base.interactor.Interactor

class ReportProgressLearningInteractor : Interactor() {

    private val api: MyTeamApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    }

    private val networkStateProvider: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun isOnline() = networkStateProvider.isConnected()

    fun getMaterialsPassing(
        emitListener: EmitListener<BaseElberexBean<ReportMaterialsResponse, Any>>,
        managerId: Int?) {
        // Runs the request inside a coroutine and hands the wrapped response to emitListener;
        // managerId is passed through as given, possibly null, and the second argument is null.
        runCoroutineWithEmitter(emitListener) { return@runCoroutineWithEmitter api.getMaterialsPassing(managerId, null) }
    }
}
