/*
 * Shows the details of one competency test and passes the user's actions to its presenter.
 * bindView hides the level name, details button and download control, then wires the start button
 * to presenter.onStartClick. The public setters find their widgets in root on every call and fill
 * or toggle them. The favorite menu item is stored when the menu is prepared, and the two favorite
 * icon setters act on that stored item. Choosing that item fires haptic feedback and then calls
 * presenter.onFavoriteClick.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.ElberexProgressButtonView

class CompetenciesDetailsView : BaseDetailsView<CompetenciesDetailsPresenter>() {

    /**
     * Resolved from the application assembly when the view object is created, not when it is
     * bound.
     */
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    /**
     * Stays null until prepareMenu finds the favorite item, and while it is null the favorite icon
     * setters do nothing.
     */
    private var favoriteMenuItem: MenuItem? = null

    override fun bindView(view: View) {
        // Прячем название уровня, кнопку подробностей и скачивание контента
        view.findViewById<TextView>(R.id.level_name).visibility = View.GONE
        view.findViewById<ElberexButton>(R.id.button_details).visibility = View.GONE
        view.findViewById<ElberexProgressButtonView>(R.id.download_content).visibility = View.GONE

        // Обработка нажатия на кнопку "Войти в тест"
        view.findViewById<ElberexButton>(R.id.button_start).setOnClickListener {
            // The listener only forwards the click and leaves every check to the presenter.
            presenter.onStartClick()
        }
    }

    override fun getPlaceHolderLayoutId() = R.layout.screen_details_placeholder

    override fun getLayoutId() = R.layout.screen_attestation_test_details

    override fun getTitle() = context.getString(R.string.tests_competencies_competencies_test_title_text)

    override fun getMenuResourceId() = R.menu.menu_favorite

    override fun prepareMenu(menu: Menu?) {
        // The base menu setup runs before the favorite item is looked up.
        super.prepareMenu(menu)

        // Becomes null if menu is null or has no item with this id.
        favoriteMenuItem = menu?.findItem(R.id.favorite)
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.favorite -> {
                // Haptic feedback on root comes before the presenter handles the click.
                hapticsService.trigger(root)

                presenter.onFavoriteClick()
            }
        }

        // Every item, the favorite one included, still reaches the base handler, and its result is
        // returned, so the favorite branch does not consume the event by itself.
        return super.onMenuItemSelected(item)
    }

    /**
     * Отображение имени теста
     */
    fun setName(name: String) {
        root.findViewById<TextView>(R.id.title).text = name
    }

    /**
     * Скрытие описания теста
     */
    fun hideDescription() {
        // INVISIBLE keeps the description's space in the layout, while hideStartButton uses GONE
        // and frees its space.
        root.findViewById<View>(R.id.description_layout).visibility = View.INVISIBLE
    }

    /**
     * Отображение описания теста
     */
    fun showDescription(description: String) {
        root.findViewById<View>(R.id.description_layout).visibility = View.VISIBLE

        val descriptionTextView = root.findViewById<TextView>(R.id.description_test)
        // The text is set through toMarkDown, not assigned as plain text.
        descriptionTextView.toMarkDown(description)
    }

    /**
     * Отображение количества вопросов в тесте
     */
    fun setQuestionCount(questionCount: Int) {
        // The count chooses the plural form and is also the format argument, so 5 selects the form
        // for 5 and puts 5 into the text.
        root.findViewById<TextView>(R.id.question_count).text =
            context.resources.getQuantityString(R.plurals.tests_details_question_count, questionCount, questionCount)
    }

    /**
     * Отображение количества минут на тест
     */
    fun setTimeLimit(timeLimit: Int) {
        root.findViewById<TextView>(R.id.time).text =
            context.resources.getQuantityString(R.plurals.tests_details_time_limit_minutes, timeLimit, timeLimit)
    }

    /**
     * Отображение номера текущей попытки из общего количества попыток
     */
    fun setAttemptsCount(currentTurn: Int, turnsCount: Int) {
        // turnsCount chooses the plural form, and both numbers are format arguments, so
        // currentTurn 2 and turnsCount 3 use the form for 3 with 2 and 3 filled in.
        root.findViewById<TextView>(R.id.turn_count).text =
            context.resources.getQuantityString(R.plurals.common_attempt_number_fraction_text, turnsCount, currentTurn, turnsCount)
    }

    /**
     * Отображение кнопки "Вступить в тест"
     */
    fun showStartButton() {
        root.findViewById<ElberexButton>(R.id.button_start).visibility = View.VISIBLE
    }

    /**
     * Скрытие кнопки "Вступить в тест"
     */
    fun hideStartButton() {
        root.findViewById<ElberexButton>(R.id.button_start).visibility = View.GONE
    }

    /**
     * Отображение сообщения о добавлении теста в избранное
     */
    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar.invoke(root)
    }

    /**
     * Отображение сообщения об удалении теста из избранного
     */
    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar.invoke(root)
    }

    /**
     * Подсвечиваем иконку теста в избранном
     */
    fun setIsFavoriteActive() {
        // The active state uses the active bookmark drawable colored with favoriteActive through
        // tint.
        favoriteMenuItem?.icon = tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    /**
     * Отключаем подсветку иконки теста в избранном
     */
    fun setIsFavoriteInactive() {
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }
}
