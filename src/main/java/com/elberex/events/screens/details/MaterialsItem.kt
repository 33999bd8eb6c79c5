/*
 * Groups PDF items that EventMaterialsViewHolder passes to its horizontal adapter.
 */
package com.elberex.events.screens.details

class MaterialsItem(val items: List<MaterialPdfItem>)
