package com.elberex.core.data

import com.elberex.commonresources.data.api.ApiFile

/**
 * Компонент отображает файл на сервере
 */
class ApiFileComponent(val file: ApiFile)
