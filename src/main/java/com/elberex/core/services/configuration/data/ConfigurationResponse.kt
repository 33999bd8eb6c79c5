/*
 * BaseElberexBean specialised with ConfigurationDto and Any as type arguments.
 */
package com.elberex.core.services.configuration.data

import com.elberex.core.data.api.BaseElberexBean
import java.io.Serializable

class ConfigurationResponse : BaseElberexBean<ConfigurationDto, Any>(), Serializable
