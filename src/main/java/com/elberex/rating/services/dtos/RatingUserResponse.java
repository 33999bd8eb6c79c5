/*
 * Response type binding BaseElberexBean's type parameters to RatingUserDto and Object.
 */
package com.elberex.rating.services.dtos;

import com.elberex.core.data.api.BaseElberexBean;

public class RatingUserResponse extends BaseElberexBean<RatingUserDto, Object> {
}
