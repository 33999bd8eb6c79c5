/*
 * Declares a request bean type parameterised with LoginBean and Any.
 */
package unnamed

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.LoginBean

class RegisterRequestBean : BaseElberexBean<LoginBean, Any>()
