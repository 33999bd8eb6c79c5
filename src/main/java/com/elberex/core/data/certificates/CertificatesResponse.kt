/*
 * Binds the BaseElberexBean type parameters to a list of ModuleCertificatesDto and Any.
 */
package com.elberex.core.data.certificates

import com.elberex.core.data.api.BaseElberexBean

class CertificatesResponse : BaseElberexBean<List<ModuleCertificatesDto>, Any>()
