/*
 * Keeps a table of discover ids flagged as new and turns them into a request payload. addId stores
 * one bean per id, and getChanges reads every stored bean back and groups all their ids under the
 * single key discovers.
 */
package com.elberex.discover.data.providers;

import com.elberex.core.services.isnew.IsNewDto;
import com.elberex.discover.DiscoverDao;
import com.elberex.discover.data.beans.DiscoverIsNewBean;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DiscoverIsNewProvider extends DaoExtender<Integer, DiscoverIsNewBean> {
    public static final String DISCOVERS = "discovers";

    @Inject
    public DiscoverIsNewProvider(@DiscoverDao DaoProvider dao) throws SQLException {
        super(dao, DiscoverIsNewBean.class);
    }

    public void addId(int id){
        addObject(new DiscoverIsNewBean(id));
    }

    /**
     * Returns an empty list when nothing is stored, and otherwise a list with one entry. For
     * example, stored ids 3 and 7 give one IsNewDto named discovers holding [3, 7].
     */
    public List<IsNewDto> getChanges(){
        List<DiscoverIsNewBean> list = getList();
        List<IsNewDto> requestList = new ArrayList<>();
        if(list.size() > 0) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (DiscoverIsNewBean bean : list) {
                ids.add(bean.getId());
            }
            if(ids.size() > 0){
                requestList.add(new IsNewDto(DISCOVERS, ids));
            }
        }
        return requestList;
    }
}
