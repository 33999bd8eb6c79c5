/*
 * Holds the arguments for opening the info module, built by one of four constructors that each set
 * every field. Any id a constructor does not take is filled with -1. The three-argument Boolean
 * form picks INTERACTIVE or CATEGORY, the (categoryId, skipHomeScreen) form always uses CATEGORY,
 * and the (type, skipHomeScreen) form leaves both ids at -1.
 */
package com.elberex.info

import com.elberex.modules.ModuleArguments

class InfoModuleArguments : ModuleArguments {
    var categoryId: Int
    var materialId: Int
    var type: InfoType
    var skipHomeScreen: Boolean

    constructor(categoryId: Int, skipHomeScreen: Boolean) {
        this.categoryId = categoryId
        this.materialId = -1
        this.type = InfoType.CATEGORY
        this.skipHomeScreen = skipHomeScreen
    }

    constructor(categoryId: Int, isInteractive: Boolean, skipHomeScreen: Boolean) {
        this.categoryId = categoryId
        this.materialId = -1
        this.type = if (isInteractive) InfoType.INTERACTIVE else InfoType.CATEGORY
        this.skipHomeScreen = skipHomeScreen
    }

    constructor(categoryId: Int, materialId: Int, type: InfoType, skipHomeScreen: Boolean) {
        this.categoryId = categoryId
        this.materialId = materialId
        this.type = type
        this.skipHomeScreen = skipHomeScreen
    }

    constructor(type: InfoType, skipHomeScreen: Boolean) {
        this.categoryId = -1
        this.materialId = -1
        this.type = type
        this.skipHomeScreen = skipHomeScreen
    }

    enum class InfoType {
        CATEGORY,
        MATERIAL,
        INTERACTIVE,
        CERTIFICATE
    }
}
