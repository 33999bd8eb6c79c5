/*
 * Configures BaseDaoProvider with the name "discovers", null and 40, and through getTables
 * supplies the three discover bean classes used by the base class.
 */
package com.elberex.discover;

import android.content.Context;

import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.discover.data.beans.DiscoverBean;
import com.elberex.discover.data.beans.DiscoverCategoryBean;
import com.elberex.discover.data.beans.DiscoverIsNewBean;

public class DiscoverDaoProvider extends BaseDaoProvider {

    public DiscoverDaoProvider(Context context) {
        super(context, "discovers", null, 40);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[]{DiscoverBean.class, DiscoverCategoryBean.class, DiscoverIsNewBean.class };
    }

}
