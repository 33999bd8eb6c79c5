/*
 * Stores LearnIsNewBean rows keyed by Integer through the learn DAO. addId wraps a training id in
 * a bean and hands it to addObject. getIsNewChanges turns the beans returned by getList into sync
 * payloads, with all ids under the "trainings" path.
 */
package com.elberex.learn.data.db.providers;

import com.elberex.core.services.isnew.IsNewDto;
import com.elberex.learn.LearnDao;
import com.elberex.learn.data.beans.LearnIsNewBean;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LearnIsNewProvider extends DaoExtender<Integer, LearnIsNewBean> {

    public static String TRAININGS_PATH = "trainings";


    @Inject
    public LearnIsNewProvider(@LearnDao DaoProvider daoProvider) throws SQLException {
        super(daoProvider, LearnIsNewBean.class);
    }

    /**
     * @return Класс, хранящий в себе новые тренинги и путь по которому их нужно отправить на sync
     */
    public List<IsNewDto> getIsNewChanges(){
        // No beans gives an empty result list, not a DTO with an empty id list.
        List<LearnIsNewBean> changes = getList();
        final List<IsNewDto> result = new ArrayList<>();

        if (changes.size() > 0) {
            final List<Integer> newIds = new ArrayList<>();
            for (LearnIsNewBean learnIsNewBean : changes) {
                newIds.add(learnIsNewBean.getId());
            }
            if (newIds.size() > 0) {
                // All ids go into one DTO, e.g. beans with ids 3 and 7 give a single
                // IsNewDto("trainings", [3, 7]).
                result.add(new IsNewDto(TRAININGS_PATH, newIds));
            }
        }
        return result;
    }

    public void addId(int id) {
        addObject(new LearnIsNewBean(id));
    }



}
