/*
 * BaseElberexBean specialised with a ConfigurationModuleDto list and Any.
 */
package com.elberex.core.services.configuration.data

import com.elberex.core.data.api.BaseElberexBean
import java.io.Serializable

class ModulesResponse : BaseElberexBean<List<ConfigurationModuleDto>, Any>(),
    Serializable
