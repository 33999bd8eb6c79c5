/*
 * Immutable holder for the conditions text, which ConditionsInteractor reads from a response's
 * success field.
 */
package com.elberex.gift_store.data.dtos;

public class ConditionDto {
    public final String conditions;

    public ConditionDto(String conditions) {
        this.conditions = conditions;
    }
}
