/*
 * Builds the displayed category list from database data. A built-in catalog entry comes first,
 * followed by the loaded categories, each mapped through InfoCategoryMapper. The mapper and an
 * Android Context, which supplies the catalog title string, come from the application assembly
 * when the converter is built.
 */
package com.elberex.info.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Converter
import com.elberex.core.string
import com.elberex.info.R
import com.elberex.info.services.repo.InfoDatabaseData
import javax.inject.Singleton

@Singleton
class InfoCategoryListConverter : Converter<InfoDatabaseData, List<ComponentData>> {

	private val categoryMapper: InfoCategoryMapper
	private val context: Context

	init {
		categoryMapper = BaseApp.getApplication().assembly.getInstance(InfoCategoryMapper::class.java)
		context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
	}

	/**
	 * Categories are sorted by order from high to low, so orders 1, 5, 3 come out as 5, 3, 1 after
	 * the catalog entry. sortedByDescending is stable, so categories with equal order keep their
	 * input order.
	 */
	override fun convert(data: InfoDatabaseData): List<ComponentData> =
		hardcodedCategories() + data.categories.sortedByDescending { it.order }.map {
			categoryMapper.map(it)
		}

	private fun hardcodedCategories() = listOf(
		ComponentData {
			+IdComponent(CATALOG_ID)
			+TitleComponent(context.string(R.string.info_screens_catalog_name_text))
			+ImageErrorComponent(R.drawable.ic_screenshot_stub)
		}
	)

	companion object {
		// Id of the built-in catalog entry shown before the loaded categories
		private const val CATALOG_ID = -300
	}
}
