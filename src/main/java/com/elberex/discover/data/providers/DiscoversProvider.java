/*
 * Reads and writes discover rows keyed by integer id through query builders. It answers
 * single-column lookups (the new flag, the name), counts new rows, lists changed rows, and stores
 * the discovers gathered from categories in one batch.
 */
package com.elberex.discover.data.providers;

import com.elberex.discover.DiscoverDao;
import com.elberex.discover.data.beans.DiscoverBean;
import com.elberex.discover.data.beans.DiscoverCategoryBean;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DiscoversProvider extends DaoExtender<Integer, DiscoverBean> {
    @Inject
    public DiscoversProvider(@DiscoverDao DaoProvider dao) throws SQLException {
        super(dao, DiscoverBean.class);
    }

    public boolean isNew(int materialId){
        // Negative ids skip the query and count as not new.
        if(materialId < 0) return false;
        try {
            // Only the is_new column is selected. When no row matches, the null result makes the
            // next line throw NullPointerException, which is caught below, so a missing row also
            // yields false.
            DiscoverBean discoverBean = getDao().queryBuilder().selectColumns("is_new").where().idEq(materialId).queryForFirst();
            return discoverBean.isNew();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (NullPointerException e){
            return false;
        }
    }

    public int getNewMaterialsCount(){
        long count;
        try {
            count = getDao().queryBuilder().where().eq("is_new", true).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            count = 0;
        }
        // A failed query reports 0 new materials.
        return (int) count;
    }

    public List<DiscoverBean> getChanged() {
        try {
            return getDao().queryBuilder().where().eq("is_changed", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after a failed query, so callers get an empty list rather than null.
        return new ArrayList<>();
    }

    public String getDiscoverName(int id){
        try {
            DiscoverBean bean = getDao().queryBuilder().selectColumns("name").where().idEq(id).queryForFirst();
            if(bean != null){
                return bean.getName();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null both for an id with no row and for a failed query.
        return null;
    }

    public void addAllFromCategory(List<DiscoverCategoryBean> categoryList){
        List<DiscoverBean> discovers = new ArrayList<>();
        for(DiscoverCategoryBean category : categoryList){
            discovers.addAll(category.getDiscovers());
        }
        // The discovers of all categories are flattened first so they are stored in a single
        // addList call.
        addList(discovers);
    }
}
