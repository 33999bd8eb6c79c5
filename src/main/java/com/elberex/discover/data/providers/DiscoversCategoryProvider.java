/*
 * Gives typed access to stored discover categories keyed by Integer, using the DAO provider
 * qualified with @DiscoverDao; all of its behaviour comes from DaoExtender.
 */
package com.elberex.discover.data.providers;

import com.elberex.discover.DiscoverDao;
import com.elberex.discover.data.beans.DiscoverCategoryBean;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;

import javax.inject.Inject;

public class DiscoversCategoryProvider extends DaoExtender<Integer, DiscoverCategoryBean> {
    @Inject
    public DiscoversCategoryProvider(@DiscoverDao DaoProvider dao) throws SQLException {
        super(dao, DiscoverCategoryBean.class);
    }
}
