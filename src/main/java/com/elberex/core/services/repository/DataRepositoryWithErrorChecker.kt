/*
 * Extends DataRepository so that the error body text of each HTTP failure goes to an ErrorChecker,
 * which is fetched from the application's assembly at construction.
 */
package com.elberex.core.services.repository

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorChecker
import retrofit2.HttpException

abstract class DataRepositoryWithErrorChecker<NetworkModel : Any, DatabaseModel : Any> constructor(
    memoryData: MemoryStorage<DatabaseModel>?,
    networkModelToDatabaseModelMapper: Mapper<NetworkModel, DatabaseModel>,
) : DataRepository<NetworkModel, DatabaseModel>(memoryData,networkModelToDatabaseModelMapper) {

    private val errorChecker: ErrorChecker

    init {
        BaseApp.getApplication().assembly.let {
            errorChecker = it.getInstance(ErrorChecker::class.java)
        }
    }

    override fun onError(e: HttpException) {
        try{
            // A null response or body skips the check; reading the body can throw, so such
            // failures are only printed.
            e.response()?.errorBody()?.string()?.let { errorChecker.checkError(it) }
        }catch (t:Throwable){
            t.printStackTrace()
        }
    }
}
