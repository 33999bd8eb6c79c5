package com.elberex.events

import android.content.DialogInterface
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.elberex.events.screens.events.EventsFilterDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventsFilterDialogTest {

    @Test
    fun bothVisitingFlagsShowAsAnyAndTheCheckedIdsComeBackOnDone() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        val context = ContextThemeWrapper(activity, R.style.AppTheme)
        var result: Pair<Int, Int>? = null

        // necessary, unnecessary, online, offline, zoom
        EventsFilterDialog(context, false).show(booleanArrayOf(true, true, false, true, false)) { visiting, participation ->
            result = visiting to participation
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(R.id.visiting_any to R.id.participation_offline, result)
    }
}
