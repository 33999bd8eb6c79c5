/*
 * Builds the data for one employee's profile screen. getWidgets fetches the employee's details,
 * keeps them in employeeInfo, and turns results, badges, categories, form answers, contacts and
 * groups into two widget lists plus a profile header, all returned as TabsWidgets. getGroupPath
 * reads employeeInfo, so getWidgets must finish first; before that, the lateinit property throws
 * UninitializedPropertyAccessException. The remaining methods pass revoke, favorite, module and
 * online-status requests to the API service or to services taken from the application assembly.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.FormAnswer
import com.elberex.core.data.api.KeyValue
import com.elberex.core.data.user.Chief
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.VerificationFieldsOrderProvider
import com.elberex.core.screens.profile.BaseProfileMainInteractor
import com.elberex.core.screens.profile.TabsWidgets
import com.elberex.core.screens.rewards_cmn.RevokedRewardsRepository
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.myteamEmployeeFavorite
import com.elberex.core.view.results_widget.Amount
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.widgetListOf
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsDto
import io.reactivex.Single
import javax.inject.Inject

/**
 * Two ConfigurationManager parameters arrive: manager is passed only to the base class, while
 * configurationManager is kept as an internal property.
 */
class MyTeamMainInteractor @Inject constructor(
		private val myTeamApiService: MyTeamApiService,
		private val contextInteractor: MyTeamContextService,
		manager: ConfigurationManager,
		private val profileKeys: ProfileKeys,
		private val userStorage: UserStorage,
		private val colorProvider: ColorProvider,
		internal val configurationManager: ConfigurationManager,
        private val errorDescProvider: ErrorDescProvider
) : BaseProfileMainInteractor(manager) {
	override fun isOnline(): Boolean {
		return contextInteractor.isOnline()
	}

	/**
	 * mainWidgets collects the results and badge widgets, and widgets collects the tab contents
	 * (forms, contacts, structure). The response's success payload is stored before anything is
	 * built, so getGroupPath can use it afterwards.
	 */
	override suspend fun getWidgets(id: Int, managerId: Int): TabsWidgets {
		val employeeDetails = myTeamApiService.getInfoEmployee(id, managerId).success
		employeeInfo = employeeDetails
		val widgets = arrayListOf<Widget>()
		val mainWidgets = arrayListOf<Widget>()
		// WIDGETS
		// Results
        var resultItem: Pair<ProfileResultsWidgetDataItem, Chief>? = null
		// With null results no results widget is added and resultItem stays null. An empty list
		// still produces a widget, holding only a zeroed "all" entry.
		employeeDetails.results?.let { results ->
			if (results.isNotEmpty()) {
                // Totals are summed across all results. For example, success 3 and 1, fail 2 and
                // 0, notStarted 0 and 2 give success 4, fail 2, notStarted 2.
                val amount = Amount(
                    success = results.sumBy { it.amount.success },
                    fail = results.sumBy { it.amount.fail },
                    notStarted = results.sumBy { it.amount.notStarted }
                )
				val resultAll = ResultData("all", -1, "", amount)
				resultItem = resultAll.let {
					// The percentage is success over total times 100, truncated by toInt. For
					// example, 4 successes out of a total of 8 give 50.
					ProfileResultsWidgetDataItem(
					(it.amount.success.toFloat() / it.amount.total * 100).toInt(),
					it.amount.total)
                } to employeeDetails.profile.chief

				// Sorts results in place with higher success counts first. This reorders the array
				// held by employeeInfo too. It runs after the totals, which do not depend on
				// order.
				if (results.size > 1) {
					results.sortWith { result1: ResultData, result2: ResultData ->
						when {
                            result1.amount.success > result2.amount.success -> -1
							else -> 1
						}
					}
				}

				// The combined "all" entry always comes first, followed by the per-result entries
				// in sorted order.
				mainWidgets += Widget(
						id = 7,
						name = stringProvider.getResultsWidgetTitle(),
						order = 1,
						type = "results",
						data = WidgetList(listOf(resultAll, *results))
				)
			} else {
				mainWidgets += Widget(
						id = 7,
						name = stringProvider.getResultsWidgetTitle(),
						order = 1,
						type = "results",
						data = WidgetList(listOf(ResultData("all", -1, "", Amount(fail = 0, success = 0, notStarted = 0))))
				)
			}
		}
		// Maps each category id to the summed scores of awarded, unrevoked badges, with keys kept
		// in insertion order.
		val userScoreMap = LinkedHashMap<Int, Int>()
		// Holds the ids of categories that matched at least one badge, whether or not that badge
		// was awarded.
		val categoryIds = linkedSetOf<Int>()

		// Badges
		val rewardWidgetDataList = employeeDetails.badges?.map { dto ->
			val category = employeeDetails.categories?.let { categoryList ->
				categoryList.forEach { category  ->
					if (category.id == dto.categoryId) {
                        // Only the first category whose id matches is used. A badge whose category
                        // is not in the list gets an empty name and adds no id.
                        categoryIds.add(dto.categoryId)
						return@let category.name.orEmpty()
					}
				}
				return@let ""
			}.orEmpty()
			Reward(dto, category)
		}?.apply {
			forEach {
				// isNew is cleared on every reward before filtering.
				it.isNew = false
			}
		}?.filter { it.isAwarded }
				?.map { reward ->
					reward.isAwarded = reward.isAwarded && !revokedRewardsRepository.hasKey(reward.assignmentId ?: 0)
					// Revoked assignments (looked up by assignmentId, or 0 when it is null) were
					// set to not awarded on the line above, so only rewards still awarded add
					// their scores. For example, awarded rewards of 10 and 20 in category 5 store
					// 30.
					if (reward.isAwarded) {
						userScoreMap[reward.categoryId] = (userScoreMap[reward.categoryId] ?: 0) + reward.scores
					}
                    ComponentData().apply {
                        plusAssign(IdComponent(reward.assignmentId ?: 0))

                        if (reward.isNew) {
                            plusAssign(IsNewComponent)
                        }

                        if (!reward.comment.isNullOrEmpty()) {
                            plusAssign(HasCommentComponent)
                        }

                        // Revoked rewards stay in the list but are marked locked, and the title
                        // color below switches to the disabled color.
                        if (!reward.isAwarded) {
                            plusAssign(IsLockComponent)
                        }

                        plusAssign(ImageComponent(Image().apply { origin = reward.icon; medium = reward.icon }))

                        plusAssign(ImageErrorDescComponent(errorDescProvider.materialStub))

                        // The score label gets a leading "+" only when positive: 10 gives "+10", 0
                        // gives "0", and -5 gives "-5".
                        plusAssign(TitleDescriptionComponent(
                                if (reward.scores > 0) "+${reward.scores}" else "${reward.scores}",
                                reward.name,
                                if (reward.isAwarded) colorProvider.getHighEmphasisColor() else colorProvider.getDisabledColor()))

                        plusAssign(ItemComponent(reward))

                        // Every step of the chain is an eager list operation, so categoryIds is
                        // complete before this map runs. The category tag appears only when badges
                        // span two or more categories; otherwise the reward's category is hidden.
                        if (categoryIds.isNotEmpty() && categoryIds.size > 1) {
                            plusAssign(CategoryComponent(reward.categoryName))
                        } else {
                            reward.hideCategory = true
                        }
                    }
				} ?: emptyList()

		// Because categoryIds was filled before the awarded filter, a category whose badges are
		// all unawarded still gets a card, showing 0 points.
		val categoryDataList = employeeDetails.categories?.let { categoryList ->
			categoryList
					.filter { category -> category.id in categoryIds }
					.map {
                        ComponentData().apply {
                            plusAssign(IdComponent(it.id))
                            plusAssign(PointsComponent(userScoreMap[it.id] ?: 0))
                            plusAssign(CategoryComponent(it.name.orEmpty()))
                            plusAssign(ItemComponent(it))
                        }
                    }
		}.orEmpty()

		// The badge widget is added only when at least one awarded reward remains.
		if (rewardWidgetDataList.isNotEmpty()) {
			mainWidgets += Widget(
					id = 13,
					name = stringProvider.getRewardsWidgetTitle(),
                    order = 2,
					type = "badge",
					data = RewardDataComponent(categoriesData = categoryDataList, badgesData = rewardWidgetDataList)
			)
		}

		// TABS
        val isEmailEmpty = employeeDetails.profile.email.isNullOrEmpty()
        val isPhoneEmpty = employeeDetails.profile.phone.isNullOrEmpty()

        // Forms
		if (!employeeDetails.profile.formAnswers.isNullOrEmpty()) {
			// Form answers are ordered by their order field and shown as name/answer pairs.
			widgets += Widget(
					id = 4,
					name = profileKeys.forms,
					order = 0,
					type = "",
					data = widgetListOf(*employeeDetails.profile.formAnswers.sortedBy(FormAnswer::order)
							.map { formData ->
								KeyValue(formData.name, formData.answer)
							}.toTypedArray())
			)
		}

		// Contacts
		val contactsKeys = arrayListOf<KeyValue>()

        // Contact rows follow the order given by the verification-fields provider, and entries
        // other than "email" and "phone" are dropped. A missing email or phone shows its empty
        // placeholder text, which carries a different third argument than a filled value.
        contactsKeys += verificationFieldsOrderProvider.get().mapNotNull {
            when(it) {
                "email" -> if (isEmailEmpty) KeyValue(profileKeys.email, profileKeys.emptyEmail, 4) else KeyValue(profileKeys.email, employeeDetails.profile.email, 2)
                "phone" -> if (isPhoneEmpty) KeyValue(profileKeys.phone, profileKeys.emptyPhone, 3) else KeyValue(profileKeys.phone, employeeDetails.profile.phone, 1)
                else -> null
            }
        }

        // The contacts widget is added even when contactsKeys is empty.
        widgets += Widget(
				id = 1,
				name = profileKeys.contacts,
				order = 0,
				type = "",
				data = widgetListOf(*contactsKeys.toTypedArray())
		)

		// Structure
		widgets += Widget(
				id = 2,
				name = profileKeys.groups,
				order = 0,
				type = "",
				data = widgetListOf(*employeeDetails.profile.groups
						.map { structure ->
							KeyValue(
                                key = structure.name.orEmpty(),
                                value = structure.lastGroup.name.orEmpty(),
                                type = 7,
                                parentId = structure.id
                            )
						}.toTypedArray())
		)
		val profileBean = employeeDetails.profile
		// item is null when results were null or empty, and otherwise pairs the success percentage
		// and total with the chief.
		return TabsWidgets(mainWidgets, widgets,
				ProfileWidgetData(id = profileBean.id,
                    name = profileBean.firstname,
                    lastName = profileBean.lastname,
                    avatar = profileBean.avatar,
                    lastActive = profileBean.lastActive,
                    item = resultItem,
                    isFavorite = employeeDetails.isFavorite)
        )
	}

	/**
	 * This and the following fields are resolved from the application assembly while the object is
	 * constructed, so all of them are ready before any method is called.
	 */
	private val stringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)

    private val moduleAvailabilityProvider =
			BaseApp.getApplication()
        .assembly
        .getInstance(ModuleAvailabilityProvider::class.java)

	private val revokedRewardsRepository = BaseApp.getApplication().assembly.getInstance(RevokedRewardsRepository::class.java)

    private val verificationFieldsOrderProvider = BaseApp.getApplication().assembly.getInstance(VerificationFieldsOrderProvider::class.java)

	/**
	 * Assigned only by getWidgets.
	 */
	lateinit var employeeInfo: EmployeeDetailsDto

	/**
	 * Returns the API call's Single unsubscribed; the caller decides when it runs.
	 */
	fun revokeAward(assignmentId: Int): Single<BaseElberexBean<Int, Any>> {
		return myTeamApiService.revokeAward(assignmentId)
	}

	fun isAchievementsEnabled(): Boolean {
        return moduleAvailabilityProvider.isModuleAvailable("achievements")
	}

	suspend fun setIsFavorite(
        id: Int,
        name: String?,
        image: Image?,
        chiefEmail: String?,
        chiefName: String?,
        isDirectSubordinate: Boolean,
        isFavorite: Boolean
    ) {
        // Null name, chief email and chief name are replaced by empty strings before building the
        // favorite entry.
        favoritesService.updateFavorite(myteamEmployeeFavorite(id, name.orEmpty(), image, chiefEmail.orEmpty(), chiefName.orEmpty(), isDirectSubordinate, isFavorite))
	}

    private val favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

	/**
	 * Returns the top group name joined with intermediate child names, paired with the deepest
	 * child's name. For example, A→B→C gives ("A / B / ", "C"). A group with no child gives ("A",
	 * ""), and an unknown parentId gives ("", "").
	 */
	fun getGroupPath(parentId: Int): Pair<String, String> {
		val structure = employeeInfo.profile.groups.find { it.id == parentId }
		var child = structure?.child
		var group = structure?.name.orEmpty()
        var lastGroup = ""
		// every intermediate group goes into the path, the deepest one is returned separately
		while (child != null) {
			group += " / "
			// A child with its own child is intermediate and is appended. The last child only sets
			// lastGroup, which leaves the trailing " / " added just above.
			if (child.child != null) {
				group += child.name
			} else {
				lastGroup = child.name.orEmpty()
			}
			child = child.child
		}
		return group to lastGroup
	}
}
