/*
 * Binds BaseElberexBean's first type argument to ConditionDto and its second to Object.
 */
package com.elberex.gift_store.data.dtos;

import com.elberex.core.data.api.BaseElberexBean;

public class ConditionResponse extends BaseElberexBean<ConditionDto, Object> {
}
