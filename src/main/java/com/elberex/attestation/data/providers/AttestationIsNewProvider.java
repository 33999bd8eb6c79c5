package com.elberex.attestation.data.providers;

import com.elberex.attestation.data.beans.AttestationIsNewBean;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.isnew.IsNewDto;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Обертка для сущности {@link AttestationIsNewBean}.
 */
public class AttestationIsNewProvider
        extends DaoExtender<Integer, AttestationIsNewBean> {

    /**
     * Identifier for tests.
     */
    public static final String TESTS = "tests";
    /**
     * Path matching the TESTS identifier.
     */
    public static final String TESTS_PATH = "evaluations/tests";

    /**
     * Identifier for interviews.
     */
    public static final String INTERVIEWS = "interviews";
    /**
     * Path matching the INTERVIEWS identifier.
     */
    public static final String INTERVIEWS_PATH = "evaluations/interviews";

    private final AppEventBus eventBus;

    /**
     * Constructor.
     *
     * @param daoProvider dao.
     */
    @Inject
    public AttestationIsNewProvider(
            @AttestationDao final DaoProvider daoProvider,
            final AppEventBus eventBus
    ) throws SQLException {
        super(
                daoProvider,
                AttestationIsNewBean.class
        );
        this.eventBus = eventBus;
    }


    /**
     * Добавить тест в таблицу.
     *
     * @param id ID теста.
     */
    public void addTest(final int id) {
        // Records the test id under the TESTS type.
        addObject(new AttestationIsNewBean(TESTS, id));
    }

    /**
     * Добавить интервью в таблицу.
     *
     * @param id ID интервью.
     */
    public void addInterview(final int id) {
        // Records the interview id under the INTERVIEWS type.
        addObject(new AttestationIsNewBean(INTERVIEWS, id));
    }

    /**
     * Удалить отметку из таблицы.
     *
     * @param type тип.
     * @param id   ID теста или интервью.
     */
    public void deleteIsNew(final String type, final int id) {
        // A test and an interview may share an id, so the row is found by both columns.
        try {
            final DeleteBuilder<AttestationIsNewBean, Integer> delete = getDao().deleteBuilder();
            delete.where().eq("type", new SelectArg(type)).and().eq("id", new SelectArg(id));
            delete.delete();
        } catch (final SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Получить измененные.
     *
     * @param type тип.
     *
     * @return измененные.
     */
    public List<IsNewDto> getChangedIsNew(final String type) {
        // Returns one entry holding all stored ids of the given type, or an empty list when there
        // are none or the query fails.
        final List<IsNewDto> changes = new ArrayList<>();

        try {
            final List<AttestationIsNewBean> list = getDao().queryBuilder().where().eq("type", type).query();

            if (list.size() > 0) {
                final List<Integer> objects = new ArrayList<>();

                for (final AttestationIsNewBean bean : list) {
                    objects.add(bean.getId());
                }

                changes.add(new IsNewDto(type, objects));
            }
        } catch (final SQLException e) {
            // Query failures are only printed; the caller receives an empty list.
            e.printStackTrace();
        }

        return changes;
    }
}
