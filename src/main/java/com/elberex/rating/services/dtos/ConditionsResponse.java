/*
 * Response type binding BaseElberexBean's type parameters to ConditionsDto and Object.
 */
package com.elberex.rating.services.dtos;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.rating.services.ConditionsDto;

public class ConditionsResponse extends BaseElberexBean<ConditionsDto, Object> {
}
