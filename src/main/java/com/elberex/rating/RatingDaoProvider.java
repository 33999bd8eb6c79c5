/*
 * Supplies the rating module's database setup to BaseDaoProvider: the fixed arguments "rating",
 * null and 3 go to the base constructor, and getTables lists the bean classes.
 */
package com.elberex.rating;

import android.content.Context;

import com.elberex.core.data.beans.RewardsIsNewBean;
import com.elberex.core.data.db.BaseDaoProvider;

import javax.inject.Inject;

public class RatingDaoProvider extends BaseDaoProvider {
    @Inject
    public RatingDaoProvider(final Context context) {
        super(context, "rating", null, 3);
    }

    /**
     * Only RewardsIsNewBean is listed, so a new bean class must be added here to belong to this
     * provider's tables.
     */
    @Override
    protected Class<?>[] getTables() {
        return new Class[]{
                RewardsIsNewBean.class
        };
    }
}
