/*
 * Drives SplashPresenterState through its setters and checks what getNextStep returns at each
 * point: the normal order of steps, and the flags that stop all progress (maintenance, a stopped
 * sync, a restart that is needed).
 */
package com.elberex.authorization.screens.splash

import com.elberex.authorization.screens.splash.SplashPresenterState.Steps
import org.junit.Assert.assertEquals
import org.junit.Test

class SplashPresenterStateTest {

    @Test
    fun stepsGoConfigLoginDataUpdateDone() {
        val state = SplashPresenterState()
        // getNextStep is read once before any flag is set and once after each setter, so the list
        // records one step per state.
        val steps = mutableListOf(state.getNextStep())
        state.setConfigPresence(true)
        steps += state.getNextStep()
        state.setUserDataValid(true)
        steps += state.getNextStep()
        state.syncDone()
        steps += state.getNextStep()
        // updateDone gets null here; it is the last event before DONE is reported.
        state.updateDone(null)
        steps += state.getNextStep()

        assertEquals(listOf(Steps.GET_CONFIG, Steps.LOGIN, Steps.LOAD_DATA, Steps.LOAD_UPDATE, Steps.DONE), steps)
    }

    @Test
    fun maintenanceWithoutConfigAndStoppedSyncHalt() {
        val state = SplashPresenterState()
        // Maintenance on a fresh state, before any configuration is present, gives DO_NOTHING
        // rather than GET_CONFIG.
        state.setMaintenance(true)
        assertEquals(Steps.DO_NOTHING, state.getNextStep())

        state.setConfigPresence(true)
        state.setUserDataValid(true)
        state.syncDone()
        // Once the sync is done, the next step would normally be LOAD_UPDATE; the stop-sync flag
        // turns it into DO_NOTHING.
        state.setShouldStopSync(true)
        assertEquals(Steps.DO_NOTHING, state.getNextStep())
    }

    @Test
    fun pendingRestartBlocksEvenAFinishedUpdate() {
        val state = SplashPresenterState()
        state.updateDone(null)
        // Even with the update already done, the restart flag holds the state at DO_NOTHING.
        state.setApplicationRestartNeeded(true)
        assertEquals(Steps.DO_NOTHING, state.getNextStep())
    }
}
