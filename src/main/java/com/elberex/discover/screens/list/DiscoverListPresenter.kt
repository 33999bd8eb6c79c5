/*
 * Handles user actions on a discover list of component items and on its tag strip, and filters
 * both. Each click comes in through onComponentClick, and its string argument picks the item,
 * like, favorite or comments handler. Like and favorite clicks change the item in place and
 * refresh it in the view. The change is then saved through the interactor in a coroutine, so the
 * screen updates before the save finishes. Tags are built once, on first use, and viewCreated,
 * applyFilter and clearFilter all change the selection marks on those same tag objects.
 */
package com.elberex.discover.screens.list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.toBoolean
import com.elberex.core.toInt
import com.elberex.core.toggle
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.screens.pager.ComponentClickListenerDelegate
import com.elberex.discover.screens.pager.ComponentDataFilter
import com.elberex.discover.services.DiscoverAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter

class DiscoverListPresenter : ListPresenter<DiscoverRouter, DiscoverListView, DiscoverListInteractor, DiscoverListArguments>(), OnComponentClickListener, ComponentDataFilter, ComponentClickListenerDelegate {

    /**
     * String keys passed as the argument of onComponentClick to choose a handler.
     */
    companion object {
        const val OnItemClick = "on_item_click"
        const val OnLikeClick = "on_like_click"
        const val OnFavoriteClick = "on_favorite_click"
        const val OnCommentsClick = "on_comments_click"
    }

    private var onComponentClickListener: OnComponentClickListener? = null
    private val analyticService = BaseApp.getApplication().assembly.getInstance(DiscoverAnalyticService::class.java)

    /**
     * Built on first access and then reused, so selection marks added in viewCreated or removed in
     * clearFilter stay on the same tag objects.
     */
    private val tags by lazy {
        interactor.getTags(arguments.items)
    }

    override fun viewCreated() {
        super.viewCreated()
        // Marks as selected the first tag whose title equals the tag argument; if none matches, no
        // tag is selected.
        val data = tags.firstOrNull { (it.data[TitleComponent::class.java] as? TitleComponent)?.title == arguments.tag }
        data?.plusAssign(item = IsSelectedComponent)
        view.setTitle(arguments.title)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Arguments that match none of the four keys, null included, go to the listener given to
        // setListener, and are dropped if no listener is set.
        when (argument) {
            OnItemClick -> onItemClick(item)
            OnLikeClick -> onLikeClick(item)
            OnFavoriteClick -> onFavoriteClick(item)
            OnCommentsClick -> onCommentClick(item)
            else -> onComponentClickListener?.onComponentClick(item, argument)
        }
    }

    private fun onItemClick(item: ComponentData) {
        if (!interactor.isOnline()) {
            view.showNoNetworkMessage()
            return
        }
        // Opening the details screen needs both ids; if either is missing, the click does nothing
        // after the connectivity check.
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
        val parentId = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id
        if (id != null && parentId != null) {
            analyticService.sendDiscoverOpenEvent()
            val time = item.data[TimeComponent::class.java]
            // Items that carry a TimeComponent open the details screen only from the callback of
            // the mobile connection dialog; other items open it directly.
            if (time is TimeComponent) {
                view.watchVideoOnMobileConnectionDialog {
                    router.startMaterialDetailsScreen(
                        materialId = id,
                        categoryId = parentId
                    )
                }
            } else {
                router.startMaterialDetailsScreen(
                    materialId = id,
                    categoryId = parentId
                )
            }
        }
    }

    private fun onCommentClick(item: ComponentData) {
        if (!interactor.isOnline()) {
            view.showNoNetworkMessage()
            return
        }
        val result = item.data[IdComponent::class.java] as? IdComponent
        if (result != null) {
            val id = result.id
            analyticService.sendSeeCommentsEvent()
            router.startCommentsScreen(
                id = id
            )
        }
    }

    private fun onLikeClick(item: ComponentData) {
        if (!interactor.isOnline()) {
            view.showNoNetworkMessage()
            return
        }
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
        val like = (item.data[LikeComponent::class.java] as? LikeComponent)
        if (id != null && like != null) {
            // Flips the stored like flag and moves the count by one: liked 0 with 5 likes becomes
            // liked 1 with 6, and liked 1 with 6 becomes liked 0 with 5.
            val isLiked = !like.liked.toBoolean()
            val likesDelta = if (!isLiked) -1 else +1
            item.plusAssign(item = LikeComponent(liked = isLiked.toInt(), likes = like.likes.plus(likesDelta)))
            view.refreshItem(item = item)
            // The view already shows the new like state when the interactor call starts in the
            // background.
            runCoroutine {
                execute {
                    interactor.setIsLiked(id, isLiked)
                }
            }
            analyticService.sendVideolLikeEvent()
        }
    }

    private fun onFavoriteClick(item: ComponentData) {
        // Unlike the other handlers, this one does no connectivity check; whether the component is
        // present after the toggle decides the new state.
        item.toggle(IsFavoriteComponent)
        val isFavorite = item.contains(IsFavoriteComponent)
        if (isFavorite) {
            view.showFavoriteAddedMessage()
            analyticService.sendAddToFavoriteEvent()
        } else {
            view.showFavoriteRemovedMessage()
        }

        view.refreshItem(item = item)
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
        val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title.orEmpty()
        val image = (item.data[ImageComponent::class.java] as? ImageComponent)?.image
        // A missing title is sent as an empty string and a missing parent id as 0; without an id
        // nothing is saved, even though the view has already been updated.
        val parentId = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0
        if (id != null) {
            runCoroutine {
                execute {
                    interactor.setIsFavorite(
                        id,
                        title,
                        image,
                        parentId,
                        isFavorite
                    )
                }
            }
        }
    }

    /**
     * Runs every filter in order on the original argument items, not on the list shown before, so
     * filters do not pile up across calls; the same chain then runs on the tags.
     */
    override fun applyFilter(vararg filters: (List<ComponentData>) -> List<ComponentData>) {
        var items = arguments.items
        filters.forEach {
            items = it(items)
        }
        view.setItems(items)
        var data = tags
        filters.forEach {
            data = it(data)
        }
        // The second sort is stable, so tags are ordered by order descending, and tags with equal
        // order stay in title order.
        view.setTags(
            data.sortedBy { (it.data[TitleComponent::class.java] as? TitleComponent)?.title }
                .sortedByDescending { (it.data[OrderComponent::class.java] as? OrderComponent)?.order }
        )
    }

    override fun clearFilter() {
        // Removes the selection mark from every tag and shows the full tag list without any
        // filter; the item list is left as it is.
        val data = tags
        data.forEach { item ->
            item.minusAssign(IsSelectedComponent)
        }
        view.setTags(items = data)
    }

    override fun setListener(onComponentClickListener: OnComponentClickListener?) {
        this.onComponentClickListener = onComponentClickListener
    }
}
