/*
 * Configures the learn module's database for BaseDaoProvider. The injected constructor passes the
 * application context, the name "learn_module", a null argument and the number 47 to the base
 * class. getTables names every ORM class the module stores: training categories, trainings,
 * sections, materials, interactions, final tests, online and offline statistic tables, video
 * settings and the is-new markers. A class missing from that array gets no table from this
 * provider.
 */
package com.elberex.learn;

import android.content.Context;

import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.learn.data.beans.LearnIsNewBean;
import com.elberex.learn.data.db.tables.final_test.FinalTest;
import com.elberex.learn.data.db.tables.statistic.FinalTestOfflineStatistic;
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic;
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic;
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic;
import com.elberex.learn.data.db.tables.statistic.MaterialOfflineStatistic;
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic;
import com.elberex.learn.data.db.tables.statistic.ScormOfflineStatistic;
import com.elberex.learn.data.db.tables.statistic.ScormStatistic;
import com.elberex.learn.data.db.tables.statistic.SectionStatistic;
import com.elberex.learn.data.db.tables.statistic.TrainingOfflineStatistic;
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic;
import com.elberex.learn.data.db.tables.training.Interaction;
import com.elberex.learn.data.db.tables.training.Material;
import com.elberex.learn.data.db.tables.training.MaterialInfo;
import com.elberex.learn.data.db.tables.training.MaterialVideoSettings;
import com.elberex.learn.data.db.tables.training.Section;
import com.elberex.learn.data.db.training.Training;
import com.elberex.learn.data.db.training.TrainingCategory;
import com.elberex.screens.android.di.AppContext;

import javax.inject.Inject;

public class LearnDaoProvider extends BaseDaoProvider {
    @Inject
    public LearnDaoProvider(@AppContext Context appContext) {
        super(appContext, "learn_module", null, 47);
    }

    /**
     * A new array is built on each call, so a caller that changes the result leaves later calls
     * unaffected. Each statistic type that has an offline variant lists both classes.
     * LearnIsNewBean, which LearnIsNewProvider stores, must stay in this list.
     */
    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[]{
                TrainingCategory.class,
                Training.class,
                Section.class,
                Material.class,
                MaterialInfo.class,
                Interaction.class,
                FinalTest.class,
                FinalTestStatistic.class,
                FinalTestOfflineStatistic.class,
                InteractionStatistic.class,
                MaterialStatistic.class,
                SectionStatistic.class,
                TrainingStatistic.class,
                TrainingOfflineStatistic.class,
                LearnIsNewBean.class,
                ScormStatistic.class,
                ScormOfflineStatistic.class,
                MaterialVideoSettings.class,
                MaterialOfflineStatistic.class,
                InteractionOfflineStatistic.class,
        };
    }
}
