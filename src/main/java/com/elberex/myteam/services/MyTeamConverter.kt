/*
 * Turns the team screens' server responses into list beans and UI component bundles. The List
 * mappers first run each DTO through its matching Validator and skip any that fail, then call the
 * single-item mappers. Those mappers pick one progress variant per item and leave zero or -1
 * defaults for the fields that variant lacks. The question converters build ComponentData bundles,
 * and the reward mapper groups badges by category with summed points. Dates go through formatDate,
 * and status strings through the companion getStatus.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.api.Image
import com.elberex.core.SystemExt
import com.elberex.core.data.Category
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.ImageMultipleComponent
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.QuestionImageComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.StringMultipleOptionComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.core.data.StringOptionsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.dto.RewardDto
import com.elberex.core.services.synchronization.synchronizer.validation.ReflectiveClassChecker
import com.elberex.core.services.synchronization.synchronizer.validation.Validator
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.toBoolean
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.data.beans.EmployeeDetailsMaterialBean
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.beans.EmployeesProgress
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.screens.materials.holders.DeadlineStatus
import com.elberex.myteam.screens.materials.holders.NeedPass
import com.elberex.myteam.screens.materials.holders.NeedPassWithAttention
import com.elberex.myteam.screens.materials.holders.NotPassedInDeadline
import com.elberex.myteam.screens.materials.holders.PassedByDeadline
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.answers.ImageOption
import com.elberex.myteam.services.dtos.answers.QuestionDto
import com.elberex.myteam.services.dtos.answers.StringOption
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsResponse
import com.elberex.myteam.services.dtos.employees.EmployeesEmployeeDto
import com.elberex.myteam.services.dtos.employees.EmployeesResponse
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsEmployeeDto
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsResponse
import com.elberex.myteam.services.dtos.materials.MaterialsMaterialDto
import com.elberex.myteam.services.dtos.materials.MaterialsResponse

import java.util.LinkedList

import javax.inject.Inject

/**
 * Holds no mutable state between calls, so each mapping method depends only on its argument, the
 * clock and the injected providers.
 */
class MyTeamConverter @Inject constructor(
    private val timeHandler: TimeHandler,
    private val errorDescProvider: ErrorDescProvider,
    private val iconProvider: MaterialIconProvider,
) {
    /**
     * Raw status strings that convert compares against QuestionDto.status. Any other status value
     * puts the question in none of the three groups.
     */
    private val CORRECT = "correct"
    private val NOT_CORRECT = "not_correct"
    private val NO_ANSWER = "no_answer"

    /**
     * Each validator is built once with a ReflectiveClassChecker for its DTO class.
     * checkValid(...).isValid decides whether a DTO is mapped or silently dropped.
     */
    private val answerValidator: Validator<QuestionDto> = Validator<QuestionDto>().apply {
        addChecker(ReflectiveClassChecker(QuestionDto::class.java))
    }

    private val materialsListDtoValidator: Validator<MaterialsMaterialDto> = Validator<MaterialsMaterialDto>().apply {
        addChecker(ReflectiveClassChecker(MaterialsMaterialDto::class.java))
    }

    private val materialDetailsEmployeeDtoValidator: Validator<MaterialDetailsEmployeeDto> = Validator<MaterialDetailsEmployeeDto>().apply {
        addChecker(ReflectiveClassChecker(MaterialDetailsEmployeeDto::class.java))
    }

    private val employeesListDtoValidator: Validator<EmployeesEmployeeDto> = Validator<EmployeesEmployeeDto>().apply {
        addChecker(ReflectiveClassChecker(EmployeesEmployeeDto::class.java))
    }

    private val employeeDetailsMaterialDtoValidator: Validator<EmployeeDetailsMaterialDto> = Validator<EmployeeDetailsMaterialDto>().apply {
        addChecker(ReflectiveClassChecker(EmployeeDetailsMaterialDto::class.java))
    }

    /**
     * Response order is kept, and invalid entries are skipped rather than failing the whole list.
     */
    fun mapToListEmployeeListBean(employeesResponse: EmployeesResponse): List<EmployeeListBean> {
        val newList: MutableList<EmployeeListBean> = mutableListOf()

        employeesResponse.success.forEach {
            if (employeesListDtoValidator.checkValid(it).isValid) {
                newList.add(
                    mapToEmployeeListBean(it)
                )
            }
        }

        return newList
    }

    fun mapToEmployeeListBean(employeeDto: EmployeesEmployeeDto): EmployeeListBean {
        return EmployeeListBean(
            id = employeeDto.id,
            image = employeeDto.image,
            order = employeeDto.order,
            name = employeeDto.name,
            progress = employeeDto.progress?.map {
                // A null progress list becomes an empty list, so the bean never holds null here.
                EmployeesProgress(it)
            } ?: emptyList(),
            lastActiveDate = formatDate(employeeDto.lastActive.toLong()) ?: "",
            employeesCount = employeeDto.employeesCount,
            isChief = employeeDto.isChief
        )
    }

    /**
     * Materials with a positive learning-program deadline come first, each group sorted by its own
     * comparator. Materials with no program info or a zero deadline follow.
     */
    fun mapToListMaterialListBean(materialsResponse: MaterialsResponse): List<MaterialListBean> {
        val newList: MutableList<MaterialListBean> = mutableListOf()

        materialsResponse.success.forEach {
            if (materialsListDtoValidator.checkValid(it).isValid) {
                newList.add(mapToMaterialListBean(it))
            }
        }

        // This filter and the one below are built over the same validated list. A material joins
        // this first group only when lpInfo exists and its deadline is above zero.
        val listLP = newList.filter { it.learningProgramInfo != null && it.learningProgramInfo.deadlineForPassingAt > 0 }.sortedWith(MyTeamConverterMapToListMaterialListBeanInlinedSortedByClosure())
        val listNOLP = newList.filter { it.learningProgramInfo == null || it.learningProgramInfo.deadlineForPassingAt == 0L }.sortedWith(MyTeamConverterMapToListMaterialListBeanInlinedSortedByClosure2())

        val resultList: MutableList<MaterialListBean> = mutableListOf()
        resultList.addAll(listLP)
        resultList.addAll(listNOLP)

        return resultList
    }

    /**
     * The type string chooses which nested result the counters come from. Types not matched here
     * keep 0 for turns, scores and time, and an empty date.
     */
    fun mapToMaterialListBean(materialDto: MaterialsMaterialDto): MaterialListBean {
        var turnCount = 0
        var score = 0
        var timeLimit = 0
        var date: String = ""
        if (materialDto.type == TYPE_TRAINING) {
            turnCount = materialDto.finalTestResult.turnsCount
            score = materialDto.finalTestResult.scores
            timeLimit = materialDto.finalTestResult.timeLimit
        } else if (materialDto.type == TYPE_TEST) {
            turnCount = materialDto.testResult.turnsCount
            score = materialDto.testResult.scores
            timeLimit = materialDto.testResult.timeLimit
        } else if (materialDto.type == TYPE_INTERVIEW) {
            // Interviews store their question count in turnsCount, not a number of turns.
            turnCount = materialDto.interview.questions
        } else if (materialDto.type == TYPE_EVENT) {
            val startDate = materialDto.event.startDate
            // Only a positive start date is kept, as its plain number text with no formatting. For
            // example, 1700000000 becomes "1700000000".
            if (startDate > 0) {
                date += "$startDate"
            }
        }
        return MaterialListBean(
            id = materialDto.id,
            image = materialDto.image,
            order = materialDto.order,
            name = materialDto.name,
            type = materialDto.type,
            moduleId = materialDto.moduleId,
            moduleName = materialDto.moduleName,
            turnsCount = turnCount,
            scores = score,
            time = timeLimit,
            notStarted = materialDto.progress.notStarted,
            failed = materialDto.progress.fail,
            passed = materialDto.progress.success,
            date = date,
            deadlineStatus = getDeadlineStatus(materialDto),
            learningProgramInfo = materialDto.lpInfo
        )
    }

    /**
     * Returns null only when program info exists with a zero deadline. Without lpInfo, deadline
     * and notice both default to 0, so with pending users the status is NotPassedInDeadline, and
     * otherwise PassedByDeadline.
     */
    private fun getDeadlineStatus(materialDto: MaterialsMaterialDto): DeadlineStatus? {
        if (materialDto.lpInfo != null && materialDto.lpInfo.deadlineForPassingAt == 0L) {
            return null
        }
        val currentTimeInSecond = SystemExt.currentTimeSeconds()
        val deadline = materialDto.lpInfo?.deadlineForPassingAt ?: 0L
        val showNoticeDeadlineTimeInSeconds = materialDto.lpInfo?.deadlineForPassingNoticeForTime ?: 0L

        // notStarted + fail + success != success reduces to notStarted + fail being non-zero. For
        // example, 2 not started, 0 failed and 5 passed gives 7 != 5, so the material still needs
        // passing. The hasNotPassedUsers flag can also force this.
        val isNeedPass = materialDto.progress.notStarted + materialDto.progress.fail + materialDto.progress.success != materialDto.progress.success || materialDto.lpInfo?.hasNotPassedUsers.toBoolean()

        // Worked example with deadline 1000 and notice 100. Pending users at now=950 satisfy 900
        // <= 950 <= 1000 and get NeedPassWithAttention. At now=800 they get NeedPass, and at
        // now=1200 they get NotPassedInDeadline. The attention window is checked before NeedPass
        // and includes the deadline second itself.
        if (isNeedPass.not() && currentTimeInSecond < deadline) {
            return PassedByDeadline // Все пользователи прошли успешно и не прошло время погашения
        } else if (isNeedPass && deadline - showNoticeDeadlineTimeInSeconds <= currentTimeInSecond && deadline >= currentTimeInSecond) {
            return NeedPassWithAttention // Есть непройденные пользователи и пришло время уведомления
        } else if (isNeedPass && currentTimeInSecond < deadline) {
            return NeedPass // Есть непройденные пользователи и еще не пришло время уведомления
        } else if (isNeedPass && currentTimeInSecond > deadline) {
            return NotPassedInDeadline // Не все пользователи прошли вовремя
        }
        // Reached when nobody is pending and the deadline has been reached or passed.
        return PassedByDeadline
    }

    /**
     * Like the other list mappers, it keeps response order and drops entries that fail validation.
     */
    fun mapToListMaterialDetailEmployeeBean(response: MaterialDetailsResponse): List<MaterialDetailEmployeeBean> {
        val newList: MutableList<MaterialDetailEmployeeBean> = mutableListOf()

        response.success.forEach {
            if (materialDetailsEmployeeDtoValidator.checkValid(it).isValid) {
                newList.add(mapToMaterialDetailEmployeeBean(it))
            }
        }

        return newList
    }

    /**
     * Starts with type "learning_programs", the same value as TYPE_LEARNING_PROGRAM. Type is
     * overwritten only when one of the statistic blocks is present.
     */
    fun mapToMaterialDetailEmployeeBean(dto: MaterialDetailsEmployeeDto): MaterialDetailEmployeeBean {
        var type = "learning_programs"
        var turnCount = 0
        var score = 0
        var timeLimit = 0
        var endTime = 0
        var percent = 0
        var points = 0
        var maxPoints = 0
        // A value of -1 marks that no event status was supplied. Only the event branch replaces
        // it.
        var eventStatus = -1

        // The first non-null statistic wins, checked in this order: final test, test, interview,
        // event. A DTO carrying more than one uses only the first.
        if (dto.progress.finalTestStatistic != null) {
            turnCount = dto.progress.finalTestStatistic!!.currentTurn
            score = dto.progress.finalTestStatistic!!.turnsCount
            timeLimit = dto.progress.finalTestStatistic!!.testTime
            endTime = dto.progress.finalTestStatistic!!.completeDate
            type = TYPE_TRAINING
        } else if (dto.progress.testStatistic != null) {
            turnCount = dto.progress.testStatistic!!.currentTurn
            score = dto.progress.testStatistic!!.turnsCount
            timeLimit = dto.progress.testStatistic!!.testTime
            endTime = dto.progress.testStatistic!!.completeDate
            type = TYPE_TEST
        } else if (dto.progress.interviewStatistic != null) {
            score = dto.progress.interviewStatistic!!.questions
            endTime = dto.progress.interviewStatistic!!.completeDate
            type = TYPE_INTERVIEW
        } else if (dto.progress.eventStatus != null) {
            eventStatus = dto.progress.eventStatus!!.userStatus
            type = TYPE_EVENT
        } else {
            // percent, points and maxPoints are filled only when no specific statistic exists,
            // which is the learning-program case.
            percent = dto.progress.percent
            points = dto.progress.points
            maxPoints = dto.progress.maxPoingts
        }

        // endTime is passed twice, once as formatted text (null when not positive) and once as the
        // raw Long.
        return MaterialDetailEmployeeBean(
            dto.id, getStatus(dto.progress.status), dto.name, dto.image, dto.order, turnCount, score,
            formatDate(endTime.toLong()), endTime.toLong(), timeLimit, type, eventStatus, false, false,
            percent, points, maxPoints, null
        )
    }

    /**
     * Same branch order as above, but type comes straight from the DTO and only the formatted end
     * date is kept. An event progress sets only eventStatus, and everything else stays zero.
     */
    fun mapToEmployeeDetailsMaterialBean(dto: EmployeeDetailsMaterialDto): EmployeeDetailsMaterialBean {
        var turnCount = 0
        var score = 0
        var percent = 0
        var timeLimit = 0
        var endTime = 0L
        var eventStatus = -1

        if (dto.progress.finalTestProgress != null) {
            turnCount = dto.progress.finalTestProgress!!.currentTurn
            score = dto.progress.finalTestProgress!!.turnsCount
            percent = dto.progress.finalTestProgress!!.percent
            timeLimit = dto.progress.finalTestProgress!!.testTime
            endTime = dto.progress.finalTestProgress!!.completeDate
        } else if (dto.progress.testProgress != null) {
            turnCount = dto.progress.testProgress!!.currentTurn
            score = dto.progress.testProgress!!.turnsCount
            percent = dto.progress.testProgress!!.percent
            timeLimit = dto.progress.testProgress!!.testTime
            endTime = dto.progress.testProgress!!.completeDate
        } else if (dto.progress.interviewProgress != null) {
            score = dto.progress.interviewProgress!!.questions
            endTime = dto.progress.interviewProgress!!.competeDate
        } else if (dto.progress.eventProgress != null) {
            eventStatus = dto.progress.eventProgress!!.status
        }

        return EmployeeDetailsMaterialBean(
            dto.id, getStatus(dto.progress.status), dto.name, dto.type, dto.image, dto.order, turnCount, score,
            percent, timeLimit, eventStatus, formatDate(endTime)
        )
    }

    /**
     * Builds one ComponentData per category and one per reward, then adds a PointsComponent to
     * each category holding the sum of its rewards' scores.
     */
    private fun mapRewards(
        rewards: List<RewardDto>,
        categories: List<Category>?,
    ): RewardDataComponent {
        val rewardCategories: MutableList<ComponentData> = mutableListOf()
        // Rewards keep input order. A reward whose categoryId has no match in categories gets a
        // null CategoryComponent, and its points are counted but never shown.
        val rewardComponents: MutableList<ComponentData> = ArrayList(rewards.size)

        // Category name
        val categoryMap: MutableMap<Int, String?> = HashMap()
        val pointsMap: MutableMap<Int, Int> = HashMap()

        // A null categories list gives no category components and leaves every reward's category
        // name null.
        categories?.forEach { category ->
            categoryMap[category.id] = category.name

            val componentData = ComponentData()
            componentData += IdComponent(category.id)
            componentData += CategoryComponent(category.name)
            componentData += ItemComponent(category)
            rewardCategories.add(componentData)
        }

        rewards.forEach { rewardDto ->
            val reward = Reward(rewardDto, categoryMap[rewardDto.categoryId])

            val componentData = ComponentData()

            componentData += IdComponent(reward.id)
            if (reward.isNew) {
                componentData += IsNewComponent
            }

            // The flag components below carry no data. Whether they are present is what tells the
            // UI the reward is new, has a comment or is locked.
            if (!StringUtils.isEmpty(reward.comment)) {
                componentData += HasCommentComponent
            }

            if (reward.isAwarded.not()) {
                componentData += IsLockComponent
            }

            // The same icon is used for both the origin and the medium image sizes.
            componentData += ImageComponent(Image().also { image ->
                image.origin = reward.icon
                image.medium = reward.icon
            })

            componentData += ImageStyleComponent(ImageStyleComponent.ROUNDED)
            componentData += ImageErrorDescComponent(errorDescProvider.materialStub)

            // Positive scores get a leading plus sign, so 5 shows as "+5". Zero and negative
            // values keep their own text, such as "0" or "-3".
            componentData += TitleDescriptionComponent(reward.scores.takeIf { it > 0 }?.let { "+$it" } ?: "${reward.scores}",
                reward.name)

            componentData += ItemComponent(reward)
            componentData += CategoryComponent(categoryMap[reward.categoryId])

            // Running total per category. For example, two rewards in category 3 scoring 5 and 10
            // leave pointsMap[3] = 15.
            pointsMap[reward.categoryId] =
                pointsMap[reward.categoryId]?.let { it + reward.scores } ?: reward.scores
            rewardComponents.add(componentData)
        }

        // This runs after every reward is counted so the totals are complete. A category with no
        // rewards gets 0.
        rewardCategories.forEach { componentData ->
            (componentData.data[IdComponent::class.java] as IdComponent?)?.let { component ->
                componentData += PointsComponent(pointsMap[component.id] ?: 0)
            }
        }

        return RewardDataComponent(rewardCategories, rewardComponents)
    }

    /**
     * Unlike convert, this does not validate questions. Each question becomes its own list: a
     * header bundle, then one bundle per answer, then an optional comment bundle.
     */
    fun convertQuestions(response: AnswersResponse): List<List<ComponentData>> {
        val resultList: MutableList<List<ComponentData>> = ArrayList(response.success.size)

        response.success.forEachIndexed { index, questionDto ->
            val questionList: MutableList<ComponentData> = mutableListOf()

            val data = ComponentData()
            data += TitleComponent(questionDto.question?.takeIf { !it.isEmpty() } ?: "")
            // Progress is 1-based. For example, the second of five questions gives (2f, 5f).
            data += ProgressComponent((index + 1).toFloat(), response.success.size.toFloat())
            val questionImage = questionDto.image
            // The question image is added only when it is non-null and reports an origin.
            if (questionImage != null && questionImage.hasOrigin()) {
                data += QuestionImageComponent(
                    questionImage,
                    errorDescProvider.materialStub,
                    0
                )
            }
            questionList.add(data)

            if (questionDto.answers != null) {
                // Computed once per question. When the user picked two or more answers, the
                // multiple-choice component variants are used for every option.
                val isByQuestionDefined = isQuestionMultipleAnswers(questionDto)

                questionDto.answers!!.forEach { answer ->
                    val multipleAnswer = ComponentData()

                    val answerBody = answer.answer

                    if (answerBody is StringOption) {
                        if (isByQuestionDefined) {
                            multipleAnswer += StringMultipleOptionComponent(answerBody.answer)
                        } else {
                            multipleAnswer += StringOptionComponent(answerBody.answer)
                        }
                    } else if (answerBody is ImageOption) {
                        // In multiple mode image answers also get ImageMultipleComponent.
                        // ImageComponent and the error icon are added in both modes.
                        if (isByQuestionDefined) {
                            multipleAnswer += ImageMultipleComponent(
                                answerBody.image,
                                errorDescProvider.materialStub,
                                8
                            )
                        }

                        multipleAnswer += ImageComponent(answerBody.image)
                        multipleAnswer += ImageErrorComponent(iconProvider.getIconLight(""))
                    }

                    // Marks the options the user actually chose, whichever option type they are.
                    if (answer.isUserAnswer) {
                        multipleAnswer += IsSelectedComponent
                    }

                    questionList.add(multipleAnswer)
                }
            }

            // Comment body
            val comment = questionDto.comment
            if (!StringUtils.isEmpty(comment)) {
                val multipleAnswer = ComponentData()

                multipleAnswer += CommentComponent(comment)

                questionList.add(multipleAnswer)
            }

            resultList.add(questionList)
        }

        return resultList
    }

    /**
     * Returns true as soon as a second selected answer is found, so the rest of the list is not
     * scanned. Null, empty and single-selection lists give false.
     */
    private fun isQuestionMultipleAnswers(question: QuestionDto): Boolean {
        if (question.answers.isNullOrEmpty()) {
            return false
        }

        var countUserAnswer = 0
        question.answers!!.forEach { answer ->
            if (answer.isUserAnswer) {
                countUserAnswer++
            }

            if (countUserAnswer > 1) {
                return true
            }
        }

        return false
    }

    /**
     * The LinkedHashMap keeps the key order NO_ANSWER, NOT_CORRECT, CORRECT. All three keys are
     * always present, even when their list is empty.
     */
    fun convert(response: AnswersResponse): Map<AnswerStatus, MutableList<Question>> {
        val result = LinkedHashMap<AnswerStatus, MutableList<Question>>()

        // list for result answers
        val noAnsweredList: MutableList<Question> = LinkedList()
        val incorrectAnsweredList: MutableList<Question> = LinkedList()
        val correctAnsweredList: MutableList<Question> = LinkedList()

        response.success.forEach {
            if (answerValidator.checkValid(it).isValid) {
                // Only valid DTOs are grouped. A status matching none of the three strings drops
                // the question.
                if (it.status == NO_ANSWER) {
                    noAnsweredList.add(answerToQuestion(it))
                } else {
                    if (it.status == CORRECT) {
                        correctAnsweredList.add(answerToQuestion(it))
                    } else if (it.status == NOT_CORRECT) {
                        incorrectAnsweredList.add(answerToQuestion(it))
                    }
                }
            }
        }

        result[AnswerStatus.NO_ANSWER] = noAnsweredList
        result[AnswerStatus.NOT_CORRECT] = incorrectAnsweredList
        result[AnswerStatus.CORRECT] = correctAnsweredList

        return result
    }

    /**
     * Keeps only the id and question text, and the answers and comment are not carried over.
     */
    private fun answerToQuestion(questionDto: QuestionDto): Question {
        return Question(questionDto.id, questionDto.question)
    }

    /**
     * Materials are validated and mapped in order. Badges and categories go to mapRewards, and the
     * pair puts rewards first.
     */
    fun mapToListEmployeeDetailsMaterialBean(response: EmployeeDetailsResponse): Pair<RewardDataComponent, List<EmployeeDetailsMaterialBean>> {
        val materials: MutableList<EmployeeDetailsMaterialBean> = ArrayList()

        // Mapping materials
        response.materials.forEach { materialDto ->
            if (employeeDetailsMaterialDtoValidator.checkValid(materialDto).isValid) {
                materials.add(mapToEmployeeDetailsMaterialBean(materialDto))
            }
        }

        // Mapping data rewards
        val rewards = mapRewards(
            response.badges,
            response.categories
        )

        return Pair(rewards, materials)
    }

    /**
     * Zero and negative timestamps mean "no date" and give null. Callers either keep the null or
     * turn it into an empty string.
     */
    private fun formatDate(date: Long): String? {
        return if (date > 0) {
            timeHandler.getFormattedDate(date)
        } else null
    }

    /**
     * Produces one flat bundle per question, holding progress, optional title, optional comment
     * and the user's chosen answers. The capacity of size + 1 only sizes the backing array.
     */
    fun mapQuestionsToComponentData(questions: List<QuestionDto>): List<ComponentData> {
        val result: MutableList<ComponentData> = ArrayList(questions.size + 1)

        questions.forEachIndexed { index, question ->
            val currentQuestionComponent = ComponentData()

            currentQuestionComponent += ProgressComponent((index + 1).toFloat(), questions.size.toFloat())

            // A null or empty question text adds no TitleComponent, unlike convertQuestions, which
            // adds an empty title.
            if (question.question?.isNotEmpty() == true) {
                currentQuestionComponent += TitleComponent(question.question!!)
            }

            // Comment body
            val comment = question.comment
            if (!StringUtils.isEmpty(comment)) {
                currentQuestionComponent += CommentComponent(comment)
            }

            val answers = question.answers
            if (answers != null) {
                // user answers of all options are collected into a single component
                var strResponse: ArrayList<String>? = null
                var imgResponse: ArrayList<Image>? = null

                for (questionAnswer in answers) {
                    if (questionAnswer.isUserAnswer) {

                        val responses = questionAnswer.answer

                        if (responses is StringOption) {
                            if (strResponse == null) strResponse = ArrayList()

                            strResponse.add(responses.answer)
                        } else if (responses is ImageOption) {
                            if (imgResponse == null) imgResponse = ArrayList()

                            imgResponse.add(responses.image)
                        }
                    }
                }

                // If the user picked any string options, only those are emitted and selected image
                // options are dropped. Images are used only when no string option was chosen.
                if (strResponse != null) currentQuestionComponent += StringOptionsComponent(strResponse)
                else if (imgResponse != null) currentQuestionComponent += ImageOptionsComponent(imgResponse)
            }

            result.add(currentQuestionComponent)
        }

        return result
    }

    companion object {
        /**
         * The type strings are compared with MaterialsMaterialDto.type, and some are assigned as
         * the bean type in mapToMaterialDetailEmployeeBean.
         */
        const val TYPE_TRAINING = "trainings"
        const val TYPE_TEST = "tests"
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_EVENT = "events"
        const val TYPE_LEARNING_PROGRAM = "learning_programs"
        const val TYPE_USER = "users"

        /**
         * status
         */
        const val NOT_STARTED = "not_started"
        const val COMPLETED = "completed"
        const val FAIL = "fail"
        const val SUCCESS = "success"

        /**
         * Maps only not_started, fail and success. Any other value, including null and COMPLETED,
         * falls through to Status.NOT_STARTED.
         */
        fun getStatus(status: String?): Status {
            when (status) {
                NOT_STARTED -> return Status.NOT_STARTED
                FAIL -> return Status.FAIL
                SUCCESS -> return Status.SUCCESS
            }
            return Status.NOT_STARTED
        }
    }
}
