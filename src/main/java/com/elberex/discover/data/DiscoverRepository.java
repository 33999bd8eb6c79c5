/*
 * Combines three data providers into one data layer for discover items, their categories and
 * is-new change records. Most reads pass straight through to a provider. getAllMaterials joins
 * discovers into their categories in memory, and saveUpdates merges flags from update DTOs into
 * discovers already stored. An SQLException during deletion is printed and swallowed.
 */
package com.elberex.discover.data;

import com.elberex.core.services.isnew.IsNewDto;
import com.elberex.discover.data.beans.DiscoverBean;
import com.elberex.discover.data.beans.DiscoverCategoryBean;
import com.elberex.discover.data.dto.get.DiscoverUpdateDTO;
import com.elberex.discover.data.providers.DiscoverIsNewProvider;
import com.elberex.discover.data.providers.DiscoversCategoryProvider;
import com.elberex.discover.data.providers.DiscoversProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DiscoverRepository {

    private final DiscoversProvider discoversProvider;
    private final DiscoverIsNewProvider isNewBeansProvider;
    private final DiscoversCategoryProvider discoversCategoryProvider;

    @Inject
    DiscoverRepository(DiscoversProvider discoversProvider, DiscoverIsNewProvider isNewBeansProvider, DiscoversCategoryProvider discoversCategoryProvider) {
        this.discoversProvider = discoversProvider;
        this.isNewBeansProvider = isNewBeansProvider;
        this.discoversCategoryProvider = discoversCategoryProvider;
    }

    /**
     * Loads the whole discover list only to test its size.
     */
    boolean isEmpty() {
        return discoversProvider.getList().size() == 0;
    }

    public void saveDiscovers(List<DiscoverBean> discoverBeans) {
        discoversProvider.addList(discoverBeans);
    }

    public void saveCategories(List<DiscoverCategoryBean> categories) {
        discoversCategoryProvider.addList(categories);
    }

    public List<DiscoverBean> getDiscovers() {
        return discoversProvider.getList();
    }

    /**
     * Nested-loop join: each category's own list is cleared and refilled with discovers whose
     * categoryId equals its id. With categories 1 and 2 and discovers in categories 1, 1 and 3,
     * category 1 gets two, category 2 none, and the third appears under no category.
     */
    public List<DiscoverCategoryBean> getAllMaterials() {
        List<DiscoverCategoryBean> list = discoversCategoryProvider.getList();
        final List<DiscoverBean> listDiscover = discoversProvider.getList();
        for (final DiscoverCategoryBean bean : list) {
            bean.getDiscovers().clear();
            for (DiscoverBean disc : listDiscover) {
                if (disc.getCategoryId() == bean.getId()) {
                    bean.getDiscovers().add(disc);
                }
            }
        }
        return list;
    }

    public List<DiscoverBean> getChangedDiscovers() {
        return discoversProvider.getChanged();
    }

    public long getUpdatedAt(int id) {
        // If getObject returns null, the NullPointerException is caught like any other failure and
        // 0 is returned.
        try {
            DiscoverBean bean = discoversProvider.getObject(id);
            return bean.getUpdateAt();
        } catch (Exception ignored) {
            return 0;
        }
    }

    void removeDiscover(int id) {
        discoversProvider.deleteObject(id);
    }

    public void deleteAll() {
        // Deletes run in this order, so an SQLException from the discovers table leaves the
        // category and is-new rows in place.
        try {
            discoversProvider.deleteAll();
            discoversCategoryProvider.deleteAll();
            isNewBeansProvider.deleteAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as removeDiscover.
     */
    void delete(Integer id) {
        discoversProvider.deleteObject(id);
    }

    void saveUpdates(List<DiscoverUpdateDTO> updates) {
        List<DiscoverBean> newDiscovers = new ArrayList<>();
        // Updates whose id is not stored are skipped; each flag becomes true only when its value
        // is exactly 1.
        for (DiscoverUpdateDTO update : updates) {
            DiscoverBean discoverBean = discoversProvider.getObject(update.getId());
            if (discoverBean != null) {
                 discoverBean.setNew(update.isNew() == 1);
                 discoverBean.setViewed(update.isViwed() == 1);
                 discoverBean.setLiked(update.isLiked() == 1);
                 newDiscovers.add(discoverBean);
            }
        }

        // All changed beans are passed back in a single addList call, even when none matched.
        discoversProvider.addList(newDiscovers);
    }

    public List<IsNewDto> getIsNewChanges() {
        return isNewBeansProvider.getChanges();
    }

    public void dropIsNewBeans() {
        // The error is printed, not rethrown, so callers cannot tell whether the rows were
        // removed.
        try {
            isNewBeansProvider.deleteAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateDiscover(DiscoverBean discoverBean) {
        discoversProvider.addObject(discoverBean);
    }
}
