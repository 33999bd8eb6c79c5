/*
 * Returns discover categories with their materials, read either from the repository alone or from
 * the remote service. On the remote path each item becomes a bean tagged with its category id.
 * Only beans the validator accepts are kept, both in their own category and in one flat list. A
 * successful response then replaces the local store wholesale. Errors are printed and give an
 * empty list rather than the stored data.
 */
package com.elberex.discover.actions

import com.elberex.core.services.synchronization.synchronizer.validation.ReflectiveClassChecker
import com.elberex.core.services.synchronization.synchronizer.validation.Validator
import com.elberex.discover.data.DiscoverRepository
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.data.beans.DiscoverCategoryBean
import com.elberex.discover.data.responses.DiscoversResponse
import com.elberex.discover.services.DiscoverRetrofitService
import javax.inject.Inject

class GetAllMaterialsAction @Inject constructor(private val repository: DiscoverRepository,
                                                private val api: DiscoverRetrofitService) : Action<List<DiscoverCategoryBean>>() {

    /**
     * Set through the fluent setter before execute; false means the network is tried first.
     */
    private var useLocalOnly = false

    private val validator = Validator<DiscoverBean>().apply {
        addChecker(ReflectiveClassChecker(DiscoverBean::class.java))
    }

    fun useLocalStorageOnly(useLocal: Boolean): GetAllMaterialsAction {
        this.useLocalOnly = useLocal
        return this
    }

    override suspend fun execute(): List<DiscoverCategoryBean> {

        val emptyResult: List<DiscoverCategoryBean> = emptyList()

        // Local mode skips the validator and writes nothing to the repository.
        if (useLocalOnly) return repository.getAllMaterials()

        val response = try {
            api.getDiscovers()
        } catch (e: Exception) {
            e.printStackTrace()
            return emptyResult
        }

        return try {
            val body = response

            val categories = ArrayList<DiscoverCategoryBean>()
            // With no success payload nothing is stored, and the empty category list is returned.
            if (body.success != null) {
                val discovers = ArrayList<DiscoverBean>()
                for (categoryDTO in (body.success as DiscoversResponse).categories ?: emptyList()) {
                    val categoryDiscovers = ArrayList<DiscoverBean>()
                    val category = DiscoverCategoryBean(categoryDTO)
                    categoryDTO.discovers?.forEach { dto ->
                        val discover = DiscoverBean(dto)
                        discover.categoryId = categoryDTO.id
                        if (validator.checkValid(discover).isValid) {
                            discovers.add(discover)
                            categoryDiscovers.add(discover)
                        }
                    }
                    // A category whose items all fail validation is still kept, with an empty
                    // list.
                    category.discovers.addAll(categoryDiscovers)
                    categories.add(category)
                }
                // Old data is deleted before both saves, so the store then holds only this
                // response.
                repository.deleteAll()
                repository.saveCategories(categories)
                repository.saveDiscovers(discovers)
            }
            categories
        } catch (e: Exception) {
            e.printStackTrace()
            emptyResult
        }
    }
}
