/*
 * Loads the employees assigned to one material for a manager and turns the server response into a
 * header plus one row per employee for the material details screen. getMaterialEmployees calls the
 * API on the io scheduler, moves to the main thread, and then in one map builds a
 * MaterialDetailEmployeeBean per user while counting completions. It then derives the header
 * texts, counts and image from the material's type string. For learning programs with a positive
 * deadline, the private helpers getStatus, hasNotPassedUsers, getText and getColor rate the whole
 * team against the deadline and turn that rating into a coloured status line. Deadlines are
 * compared with the current time in seconds and multiplied by 1000 before they reach the
 * dictionary.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.learningprograms.data.db.providers.ProgramDetailsDictionary
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.ImageAttr
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.screens.materials.holders.DeadlineStatus
import com.elberex.myteam.screens.materials.holders.NeedPass
import com.elberex.myteam.screens.materials.holders.NeedPassWithAttention
import com.elberex.myteam.screens.materials.holders.NotPassedInDeadline
import com.elberex.myteam.screens.materials.holders.PassedByDeadline
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsBean
import com.elberex.myteam.services.dtos.material_details.MaterialFullDto
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject

/**
 * The four constructor dependencies are injected, while the string and deadline providers are
 * taken from the application's assembly when the interactor is created.
 */
class MaterialDetailsInteractor @Inject constructor(private val contextService: MyTeamContextService,
                                                    private val api: MyTeamApiService,
                                                    private val timeHandler: ElberexTimeHandler,
                                                    private val timeFormatter: TimeFormatter,
                ) : Interactor() {
        /**
         * These lookups run during construction, so the application assembly must already hold
         * both providers by then.
         */
        private val stringProvider: MyTeamStringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
        private val deadlineProvider: DeadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
        /**
         * The selector is handed to deadlineProvider for every employee row that gets a deadline
         * component.
         */
        private val programColorSelector = MaterialDetailsColotSelector()
        private val dictionaryDeadline = ProgramDetailsDictionary()

        fun isOnline(): Boolean {
                return contextService.isOnline()
        }

        /**
         * Everything after observeOn, including the whole mapping below, runs on the Android main
         * thread. The API call itself runs on an io thread.
         */
        fun getMaterialEmployees(type: String, trainingId: Int, managerId: Int): Single<MaterialDetailsBean> {
                return api.getMaterialEmployeesNew(type, trainingId, managerId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                        val users = it.success.users
                        // Rows are added in the order the server lists the users; the user's own
                        // order value is copied into each row.
                        val list = arrayListOf<MaterialDetailEmployeeBean>()
                        // number of users whose progress status is "completed"
                        var completedCount = 0
                        // Each user yields exactly one row, even when none of the progress objects
                        // is present. In that case the defaults below are kept.
                        users.forEach { user ->
                                val finalTest = user.progress.finalTest
                                val test = user.progress.test
                                val interview = user.progress.interview
                                val event = user.progress.event
                                // Defaults for a user with no test, final test, interview or event
                                // progress: zero turns and time, no completion date, and event
                                // status -1.
                                var testTurn = 0
                                var testAllTurn = 0
                                var testAllTurnSeconds = 0
                                var completeDate: Long = 0
                                var eventStatus = -1
                                var isChecking = false
                                var isChecked = false
                                var points = 0
                                var maxPoints = 0
                                // Only the first non-null branch is used, in the order final test,
                                // test, interview, event. For example, a user who has both
                                // finalTest and test takes turns and time from finalTest only, and
                                // the checking flags stay false.
                                if (finalTest != null) {
                                        testTurn = finalTest.currentTurn
                                        testAllTurn = finalTest.turnsCount
                                        testAllTurnSeconds = finalTest.testTime
                                        completeDate = finalTest.completeDate
                                } else if (test != null) {
                                        testTurn = test.currentTurn
                                        testAllTurn = test.turnsCount
                                        // For a plain test, the time limit comes from the
                                        // material, not from the user's progress. It falls back to
                                        // 0 when the material has no test.
                                        testAllTurnSeconds = it.success.material.test?.timeLimit ?: 0
                                        completeDate = test.completeDate
                                        // The server sends these flags as integers, and only the
                                        // value 1 counts as true.
                                        isChecking = test.isChecking == 1
                                        isChecked = test.isChecked == 1
                                } else if (interview != null) {
                                        testAllTurn = interview.questions
                                        completeDate = interview.completeDate
                                } else if (event != null) {
                                        eventStatus = event.userStatus
                                        completeDate = 0
                                }
                                // For learning programs, the date shown is the user's last
                                // activity and overrides any date picked above. Missing points
                                // default to 0.
                                if (it.success.material.type == "learning_programs") {
                                        completeDate = user.lastActive
                                        points = user.progress.points ?: 0
                                        maxPoints = user.progress.maxPoints ?: 0
                                }
                                val id = user.id
                                // Maps the raw progress status to a row Status; null and unknown
                                // values become NOT_STARTED.
                                val status = getStatus(user.progress.status)
                                val name = user.name
                                val urlAttr = user.image
                                val order = user.order
                                // A completion date of 0 or less yields null text, which is always
                                // the case for events because their date is forced to 0.
                                val textDate = formatDate(completeDate)

                                // The last argument is a per-user deadline component, built only
                                // when the program's deadlineForPassingAt is above 0. It uses that
                                // user's endTime; otherwise the argument is null.
                                list.add(MaterialDetailEmployeeBean(id,
                                        status,
                                        name,
                                        urlAttr,
                                        order,
                                        testTurn,
                                        testAllTurn,
                                        textDate,
                                        completeDate,
                                        testAllTurnSeconds,
                                        it.success.material.type,
                                        eventStatus,
                                        isChecking,
                                        isChecked,
                                        user.progress.percent ?: 0,
                                        points,
                                        maxPoints,
                                        if ((it.success.material.learningProgram?.deadlineForPassingAt
                                                        ?: -1L) > 0) deadlineProvider.getComponent(
                                                it.success.material.learningProgram?.deadlineForPassingAt ?: -1L,
                                                it.success.material.learningProgram?.deadlineForPassingNoticeForTime
                                                        ?: -1L,
                                                user.progress.endTime,
                                                "text",
                                                colorSelector = programColorSelector
                                        ) as StatusStringWithTextComponent
                                        else null))
                                // Only the exact status "completed" is counted here, although
                                // getStatus also maps "success" to SUCCESS.
                                if (user.progress.status == "completed") {
                                        completedCount++
                                }
                        }
                        val serverHeaderData = it.success.material
                        val title = String.format(Locale.getDefault(), "%s", serverHeaderData.name)
                        // Only events with a positive start date get a footer date. Every other
                        // case yields an empty string, which turns footText into null.
                        val eventStartDate = if (serverHeaderData.type == "events") {
                                val startDate = serverHeaderData.event?.startDate
                                if (null != startDate && startDate > 0) startDate.toString() else ""
                        } else ""
                        val footText = if (StringUtils.isEmpty(eventStartDate)) null else getDateString(eventStartDate)

                        // For learning programs the header shows completed users out of all
                        // returned users. For example, 3 completions among 5 users gives
                        // getCountOfMax(3, 5).
                        val progress = when (serverHeaderData.type) {
                                "tests" -> serverHeaderData.test?.scores.toString()
                                "trainings" -> serverHeaderData.finalTest?.scores.toString()
                                "learning_programs" -> stringProvider.getCountOfMax(completedCount, users.size)
                                else -> ""
                        }
                        // The time limit is read as a Long for the formatter. Types other than
                        // tests and trainings get 0.
                        val time = when (serverHeaderData.type) {
                                "tests" -> serverHeaderData.test?.timeLimit?.toLong() ?: 0L
                                "trainings" -> serverHeaderData.finalTest?.timeLimit?.toLong() ?: 0L
                                else -> 0L
                        }
                        val timeStr = timeFormatter.formatTimerTest(time)
                        val questionCount = when (serverHeaderData.type) {
                                "tests" -> serverHeaderData.test?.turnsCount.toString()
                                "trainings" -> serverHeaderData.finalTest?.turnsCount.toString()
                                else -> ""
                        }
                        // The wide image is preferred only when it reports at least one size;
                        // otherwise the regular image is used.
                        val urlImage = if (serverHeaderData.imageWide?.hasAnySize() == true) serverHeaderData.imageWide else serverHeaderData.image
                        val urlAttr = getImageAttrs(serverHeaderData.type)
                        // countUserProgress and countUser feed the header counters. For learning
                        // programs countUser stays 0, and only the completed count is filled.
                        val countUserProgress = when (serverHeaderData.type) {
                                "tests" -> serverHeaderData.test?.scores ?: 0
                                "trainings" -> serverHeaderData.finalTest?.scores ?: 0
                                "learning_programs" -> completedCount
                                else -> 0
                        }
                        val countUser = when (serverHeaderData.type) {
                                "tests" -> serverHeaderData.test?.turnsCount ?: 0
                                "trainings" -> serverHeaderData.finalTest?.turnsCount ?: 0
                                else -> 0
                        }
                        // The team-wide deadline line uses the same positive-deadline check as the
                        // per-user component. Its text and colour both come from the same status
                        // classification.
                        val deadline = if ((it.success.material.learningProgram?.deadlineForPassingAt ?: -1L) > 0) {
                                StatusStringWithTextComponent(getText(it.success), getColor(it.success))
                        } else null
                        val data = HeaderData(title,
                                progress,
                                timeStr,
                                questionCount,
                                urlImage,
                                true,
                                urlAttr,
                                countUserProgress,
                                0,
                                countUser,
                                footText,
                                deadline)
                        // The list is copied with toList, so the bean receives a list separate
                        // from the ArrayList built above.
                        MaterialDetailsBean(data, list.toList())
                }
        }

        /**
         * The dictionary is fetched from the assembly on every call. The separate
         * ProgramDetailsDictionary field is not used here.
         */
        private fun getText(material: MaterialFullDto): String = BaseApp.getApplication().assembly.getInstance(ProgramDetailsDictionary::class.java)
                .run {
                        val deadline = material.material.learningProgram?.deadlineForPassingAt
                                ?: 0L
                        val notice = material.material.learningProgram?.deadlineForPassingNoticeForTime
                                ?: 0L
                        // Deadline and notice are stored in seconds and multiplied by 1000 here.
                        // For example, a deadline of 1700000 becomes 1700000000. A null status, or
                        // any status without a branch, gives an empty string.
                        when (getStatus(material)) {
                                NeedPass -> getPassByDeadline(deadline * 1000L, notice * 1000L, 0)
                                NeedPassWithAttention -> getPassNoticeByDeadline(deadline * 1000L, notice * 1000L, 0)
                                PassedByDeadline -> getPassedDeadline(deadline * 1000, notice * 1000, 0)
                                NotPassedInDeadline -> getPassByDeadline(deadline * 1000, notice * 1000, 0)

                                else -> ""
                        }.toString()
                }

        /**
         * Overdue teams get the wrong colour and teams inside the notice window get the
         * not-started colour; every other case uses medium emphasis.
         */
        private fun getColor(material: MaterialFullDto): Int = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java).run {
                when (getStatus(material)) {
                        NeedPass -> getMediumEmphasisColor()
                        NeedPassWithAttention -> getNotStartedColor()
                        PassedByDeadline -> getMediumEmphasisColor()
                        NotPassedInDeadline -> getWrongColor()
                        else -> getMediumEmphasisColor()
                }
        }

        /**
         * Rates the team against the deadline using times in seconds. With a deadline of 1000 and
         * a notice of 100, the notice date is 900. At 800 the result is NeedPass. At 950, with an
         * unfinished user, it is NeedPassWithAttention. At 1100, with an unfinished user, it is
         * NotPassedInDeadline. From 900 on, with every user on time, it is PassedByDeadline.
         */
        private fun getStatus(materialDto: MaterialFullDto): DeadlineStatus? {
                val currentDate = SystemExt.currentTimeSeconds()
                val deadlineDate = materialDto.material.learningProgram?.deadlineForPassingAt ?: 0L
                val notPassedUser = hasNotPassedUsers(materialDto)
                // When the notice period is missing, -1 is subtracted, so the notice date lands
                // one second after the deadline.
                val noticeDate = deadlineDate - (materialDto.material.learningProgram?.deadlineForPassingNoticeForTime
                        ?: -1L)
                // Any time before the notice date gives NeedPass, whatever the users' progress.
                return if (currentDate < noticeDate) {
                        NeedPass
                } else if (notPassedUser && noticeDate <= currentDate && deadlineDate >= currentDate) {
                        NeedPassWithAttention
                } else if (notPassedUser && currentDate > deadlineDate) {
                        NotPassedInDeadline
                } else if (!notPassedUser) {
                        PassedByDeadline
                } else {
                        null
                }
        }

        /**
         * A user counts as not passed if they have not finished (endTime 0) or finished after the
         * deadline. An empty user list yields false.
         */
        private fun hasNotPassedUsers(material: MaterialFullDto): Boolean {
                val users = material.users
                if (users.any { it.progress.endTime == 0L }) {
                        return true
                }
                // A missing deadline is read as 0, so any user with a positive endTime counts as
                // late.
                return users.any { it.progress.endTime > (material.material.learningProgram?.deadlineForPassingAt ?: 0L) }
        }


        /**
         * Both "success" and "completed" map to SUCCESS.
         */
        fun getStatus(status: String?): Status {
                return when (status) {
                        "success" -> Status.SUCCESS
                        "fail" -> Status.FAIL
                        "completed" -> Status.SUCCESS
                        "not_started" -> Status.NOT_STARTED
                        else -> Status.NOT_STARTED
                }
        }

        /**
         * A zero or negative timestamp yields null rather than a formatted date.
         */
        private fun formatDate(date: Long): String? {
                return if (date > 0) timeHandler.getFormattedDate(date) else null
        }

        /**
         * Image attributes come straight from the context service for the material's type string.
         */
        fun getImageAttrs(type: String): ImageAttr? {
                return contextService.getImageAttrs(type)
        }

        /**
         * The string is parsed as a decimal Long and throws NumberFormatException if it is not a
         * number. The caller passes only the positive start dates it has already converted to
         * text.
         */
        fun getDateString(date: String): String {
                return timeHandler.getFormattedDate(date.toLong())
        }
}
