/*
 * Keeps AttestationIsCheckedBean rows in the attestation database and reads them back by type.
 * addTest stores one bean under the tests type with a test id; getChangedIsChecked gathers the ids
 * of all rows of one type into a single IsNewDto. Reads go through the ORMLite query builder from
 * the DAO base class.
 */
package com.elberex.attestation.data.providers;

import com.elberex.attestation.data.beans.AttestationIsCheckedBean;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.isnew.IsNewDto;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Обертка для сущности {@link AttestationIsCheckedBean}.
 */
public class AttestationIsCheckedProvider
        extends DaoExtender<Integer, AttestationIsCheckedBean> {

    /**
     * Identifier for tests.
     */
    public static final String TESTS = "tests";
    public static final String TESTS_PATH = "evaluations/tests";

    private final AppEventBus eventBus;

    /**
     * Constructor.
     *
     * @param daoProvider dao.
     */
    @Inject
    public AttestationIsCheckedProvider(
            @AttestationDao final DaoProvider daoProvider,
            final AppEventBus eventBus
    ) throws SQLException {
        // The DAO provider carries the @AttestationDao qualifier, so these rows live in the
        // attestation module's database.
        super(
                daoProvider,
                AttestationIsCheckedBean.class
        );
        this.eventBus = eventBus;
    }


    /**
     * Добавить тест в таблицу.
     *
     * @param id ID теста.
     */
    public void addTest(final int id) {
        addObject(new AttestationIsCheckedBean(TESTS, id));
    }

    /**
     * Получить измененные.
     *
     * @param type тип.
     * @return измененные.
     */
    public List<IsNewDto> getChangedIsChecked(final String type) {
        final List<IsNewDto> changes = new ArrayList<>();

        try {
            final List<AttestationIsCheckedBean> list = getDao().queryBuilder().where().eq("type", type).query();

            // At most one IsNewDto is added: rows with ids 3 and 7 of type tests give one dto
            // holding [3, 7].
            if (list.size() > 0) {
                final List<Integer> objects = new ArrayList<>();

                for (final AttestationIsCheckedBean bean : list) {
                    objects.add(bean.getId());
                }

                changes.add(new IsNewDto(type, objects));
            }
        } catch (final SQLException e) {
            // A database error is only printed, so callers get an empty list, the same result as
            // having no rows.
            e.printStackTrace();
        }

        return changes;
    }
}
