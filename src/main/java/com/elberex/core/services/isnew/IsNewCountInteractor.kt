/*
 * Keeps per-module counts of new items in memory, fetched from IsNewCountService. updateIsNew
 * rebuilds the map under a mutex and skips the fetch if another update already held the lock.
 * waitForUpdate suspends until any running update ends. The getters then read the cached counts
 * and return 0 for unknown modules or names.
 */
package com.elberex.core.services.isnew

import com.elberex.core.app.BaseApp
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import javax.inject.Singleton

@Singleton
class IsNewCountInteractor {

    /**
     * Maps a module id to a map of item name to count. The LinkedHashMap keeps modules in their
     * first-seen response order for getModules.
     */
    private val moduleIsNewMap: LinkedHashMap<Int, MutableMap<String, Int>> =
        LinkedHashMap()

    private val isNewCountService: IsNewCountService =
        BaseApp.getApplication().assembly.getInstance(IsNewCountService::class.java)

    private val locker: Mutex =
        Mutex()

    suspend fun updateIsNew(
        moduleId: Int? = null
    ) {
        // The lock state is sampled before waiting. A caller that arrives during a running update
        // waits for it to finish, then returns without sending a second request.
        val isLocked = locker.isLocked
        locker.withLock {
            try {
                if (isLocked) {
                    return
                }

                val response: IsNewResponse = isNewCountService.getIsNew(
                    moduleId
                )

                // A null success leaves the old counts in place, while a list replaces all of
                // them. If the same module and name appear twice, the last count wins.
                response.success?.let { isNewList: List<ItemIsNew> ->
                    moduleIsNewMap.clear()
                    isNewList.forEach { isNew: ItemIsNew ->
                        (moduleIsNewMap[isNew.moduleId]
                            ?: run {
                                val newMap: MutableMap<String, Int> =
                                    mutableMapOf()
                                moduleIsNewMap[isNew.moduleId] =
                                    newMap
                                newMap
                            })[isNew.name] =
                            isNew.count
                    }
                }
            } catch (e: Throwable) {
                // Failures from the request are printed and swallowed, so the previous counts
                // stay.
                e.printStackTrace()
            }
        }
    }

    suspend fun waitForUpdate() {
        locker.withLock { }
    }

    fun getIsNewByModuleId(
        moduleId: Int
    ): Int {
        return if (moduleIsNewMap.containsKey(moduleId)) {
            // Sums every name count of the module, for example tasks 2 plus messages 3 gives 5.
            moduleIsNewMap[moduleId]?.values?.sum() ?: 0
        } else {
            0
        }
    }

    fun getIsNew(
        moduleId: Int,
        key: String
    ): Int {
        return if (moduleIsNewMap.containsKey(moduleId)) {
            moduleIsNewMap[moduleId]?.get(key) ?: 0
        } else {
            0
        }
    }

    fun getModules(): List<Int> =
        moduleIsNewMap.keys.toList()

    fun getTasksIsNewCount(
        moduleId: Int
    ): Int = getIsNew(
        moduleId = moduleId,
        key = ItemIsNew.NameTasks
    )

    fun getTaskAnswersIsNewCount(
        moduleId: Int
    ): Int = getIsNew(
        moduleId = moduleId,
        key = ItemIsNew.NameTasksAnswers
    )
}
