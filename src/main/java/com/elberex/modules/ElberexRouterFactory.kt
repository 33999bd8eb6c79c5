/*
 * Resolves the navigation router for a section type string by fetching it from the application's
 * assembly. Several listed types, and any unknown type, return null, so callers must handle a
 * missing router. The string keys do not always match the router class name.
 */
package com.elberex.modules

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.module.RouterFactory
import com.elberex.discover.DiscoverRouter
import com.elberex.events.EventsRouter
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.info.InfoAndroidRouter
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.modules.auth.ElberexAuthRouter
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.rating.RatingAndroidRouter
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.routing.RouterWrapper
import com.elberex.tasks.TasksRouter

class ElberexRouterFactory : RouterFactory {
    /**
     * The application is fetched on every call, and each branch asks the assembly again rather
     * than caching the result here.
     */
    override fun createRouter(type: String): RouterWrapper? {
        val app = BaseApp.getApplication()
        return when (type) {
            "dashboard" -> {
                app.assembly.getInstance(ProfileAndroidRouter::class.java)
            }
            "auth" -> {
                // Same router type that the legacy module factory wraps for module 43770.
                app.assembly.getInstance(ElberexAuthRouter::class.java)
            }
            "tasks" -> {
                app.assembly.getInstance(TasksRouter::class.java)
            }
            "learning_programs" -> {
                app.assembly.getInstance(LearningProgramsRouter::class.java)
            }
            "trainings" -> {
                app.assembly.getInstance(LearnAndroidRouter::class.java)
            }
            "results" -> {
                app.assembly.getInstance(ResultsAndroidRouter::class.java)
            }
            "events" -> {
                app.assembly.getInstance(EventsRouter::class.java)
            }
            "evaluations" -> {
                app.assembly.getInstance(AttestationAndroidRouter::class.java)
            }
            "infos" -> {
                app.assembly.getInstance(InfoAndroidRouter::class.java)
            }
            "discovers" -> {
                app.assembly.getInstance(DiscoverRouter::class.java)
            }
            "team" -> {
                app.assembly.getInstance(MyTeamAndroidRouter::class.java)
            }
            "shop" -> {
                app.assembly.getInstance(GiftStoreRouter::class.java)
            }
            "kpi" -> {
                // Returns the same null as the else branch, so a caller cannot tell this known
                // type from an unrecognised string.
                null
            }
            "messages" -> {
                app.assembly.getInstance(MessagesChatAndroidRouter::class.java)
            }
            "achievements" -> {
                app.assembly.getInstance(RatingAndroidRouter::class.java)
            }
            "links" -> {
                // These types likewise have no router and resolve to null.
                null
            }
            "competencies" -> {
                null
            }
            "certificates" -> {
                null
            }
            "personal_data" -> {
                null
            }
            "registration" -> {
                null
            }
            else -> {
                null
            }
        }
    }
}
