/*
 * Checks that a tablet-flagged learn statistic details presenter hides the certificate view when
 * it moves from a training with a certificate to one without. The test registers a learn DAO
 * provider in the application's assembly and stores two trainings with their statistics. It then
 * builds the Android view on a plain activity and wires presenter, view and interactor by hand.
 * Setting arguments for id 1 and then id 2 on the same presenter and view reproduces one details
 * pane being reused for a second item.
 */
package com.elberex.results

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.feather.Provides
import com.elberex.learn.LearnDao
import com.elberex.learn.LearnDaoProvider
import com.elberex.learn.data.db.providers.statistic.TrainingStatisticProvider
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.learn.data.db.training.Training
import com.elberex.modules.Module
import com.elberex.objectstore.DaoProvider
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsAndroidView
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsInteractor
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsPresenter
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class LearnStatisticDetailsPresenterTest {

    @Test
    fun onATabletTheNextTrainingWithoutACertificateHidesThePreviousOne() {
        // The learn database, as the app layer provides it.
        val assembly = BaseApp.getApplication().assembly
        assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            @Singleton
            @LearnDao
            fun provideLearnDao(): DaoProvider = LearnDaoProvider(BaseApp.getApplication())
        })
        // Trainings 1 and 2 share their ids with the statistics below. Only statistic 1 carries a
        // certificate, and that difference is what the visibility checks follow.
        assembly.getInstance(TrainingProvider::class.java).addList(listOf(
            Training().apply { id = 1; name = "Sales basics" },
            Training().apply { id = 2; name = "Onboarding" }))
        assembly.getInstance(TrainingStatisticProvider::class.java).addList(listOf(
            TrainingStatistic().apply { id = 1; certificate = Certificate() },
            TrainingStatistic().apply { id = 2 }))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme is set before the view inflates its layout, so themed attributes resolve
        // against it.
        activity.setTheme(R.style.AppTheme)
        val view = LearnStatisticDetailsAndroidView(ElberexTimeHandler())
        view.initAndroidView(FrameLayout(activity), null, activity)
        // true is the tablet flag this test is about. The availability provider answers true for
        // every kind of lookup, so no module is treated as unavailable.
        val presenter = LearnStatisticDetailsPresenter(ResultsAnalyticsService(AnalyticManager()), true,
            object : ModuleAvailabilityProvider {
                override fun isModuleAvailable(name: String) = true
                override fun isModuleAvailable(module: Module) = true
                override fun isModuleAvailable(resourceId: Int) = true
            })
        // The view and interactor are attached before any arguments arrive, because the assertions
        // read the view right after each setArguments call.
        presenter.setView(view)
        presenter.setInteractor(LearnStatisticDetailsInteractor())
        // Looked up once and kept, so the second visibility check proves the same view was updated
        // in place.
        val certificate = view.root.findViewById<View>(R.id.certificate)

        presenter.setArguments(LearnStatisticDetailsArguments(1))
        assertEquals(View.VISIBLE, certificate.visibility)

        // Training 2 has no certificate. The name check confirms its data was bound before the
        // visibility check.
        presenter.setArguments(LearnStatisticDetailsArguments(2))
        assertEquals("Onboarding", view.root.findViewById<TextView>(R.id.material_name).text.toString())
        assertEquals(View.GONE, certificate.visibility)
    }
}
