/*
 * Response type that sets BaseElberexBean's type arguments to Section and Any.
 */
package com.elberex.core.screens.personal_data.data.requests.personal_data

import com.elberex.core.data.api.BaseElberexBean

class SectionsPersonalDataResponse: BaseElberexBean<Section,Any>()
