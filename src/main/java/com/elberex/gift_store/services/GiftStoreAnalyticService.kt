/*
 * Sends named analytics actions for the gift store: each public method forwards one fixed action
 * key from the companion object to the app's AnalyticManager. The manager is looked up once, when
 * the singleton is built, from the application's assembly. No method takes parameters, so every
 * event carries only its key.
 */
package com.elberex.gift_store.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import javax.inject.Singleton

@Singleton
class GiftStoreAnalyticService {

    /**
     * Looked up eagerly when the service is constructed, not on the first event, so the
     * application assembly is read at that moment.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance<AnalyticManager>(AnalyticManager::class.java)

    /**
     * Кнопка "не получен"
     */
    fun setStatusNotReceived() {
        tracker.sendAction(ORDER_NOT_RECEIVED)
    }

    /**
     * Открыть подарочный магазин.
     */
    fun sendShopOpenEvent() {
        tracker.sendAction(OPEN_SHOP)
    }

    /**
     * Изменить сортировку в подарочном магазине.
     */
    fun sendChangeSortingEvent() {
        tracker.sendAction(CHANGE_SORTING)
    }

    /**
     * Открыть корзину
     */
    fun sendCartOpenEvent() {
        tracker.sendAction(OPEN_CART)
    }

    /**
     * Открыть выбранный подарок
     */
    fun sendItemOpenEvent() {
        tracker.sendAction(OPEN_ITEM)
    }

    /**
     * Открыть условия
     */
    fun sendConditionsOpenEvent() {
        tracker.sendAction(OPEN_CONDITIONS)
    }

    /**
     * Добавить подарок в корзину
     */
    fun sendAddToCartEvent() {
        tracker.sendAction(ADD_TO_CART)
    }

    /**
     * Добавить подарок в корзину
     */
    fun sendAddExtraToCartEvent() {
        // Sends ADD_EXTRA_TO_CART, a key separate from the plain add-to-cart event, so the two
        // kinds of addition are counted apart.
        tracker.sendAction(ADD_EXTRA_TO_CART)
    }

    /**
     * Удаление выбранной позиции из корзины
     */
    fun sendRemoveFromCartEvent() {
        tracker.sendAction(REMOVE_FROM_CART)
    }

    /**
     * Отмена удаления позиции из корзины
     */
    fun sendCancelRemovalEvent() {
        tracker.sendAction(CANCEL_REMOVAL)
    }

    /**
     * Изменить количество выбранной позиции
     */
    fun sendChangeNumberOfItemsEvent() {
        tracker.sendAction(CHANGE_NUMBER)
    }

    /**
     * Успешное оформление заказа
     */
    fun sendOrderSuccessEvent() {
        tracker.sendAction(ORDER_SUCCESS)
    }

    /**
     * Недостаточность средств для отправки заказа
     */
    fun sendOrderFailLackOfFundsEvent() {
        tracker.sendAction(FAIL_LACK_OF_FUNDS)
    }

    /**
     * Недостаточность единиц товара для отправки заказа
     */
    fun sendOrderFailLackOfItemsEvent() {
        tracker.sendAction(FAIL_LACK_OF_ITEM)
    }

    /**
     * Другая ошибка отправки заказа
     */
    fun sendOrderFailOtherEvent() {
        tracker.sendAction(FAIL_OTHER)
    }

    /**
     * Sent when a gift is added to favorites; ADD_TO_FAVORITE is the only key that starts with
     * gift_ rather than shop_.
     */
    fun sendGiftAddToFavoriteEvent() {
        tracker.sendAction(ADD_TO_FAVORITE)
    }

    /**
     * Action keys as sent to the tracker: button taps end in _btn, while order results, meaning
     * success and the three failure causes, have no suffix, so each cause is counted on its own.
     */
    companion object GiftStoreAnalytic {
        const val OPEN_SHOP = "shop_open_btn"
        const val ORDER_NOT_RECEIVED = "shop_order_not_received_btn"
        const val ADD_TO_FAVORITE = "gift_add_to_favorite_btn"

        const val CHANGE_SORTING = "shop_change_sorting_btn"
        const val OPEN_CART = "shop_cart_btn"
        const val OPEN_ITEM = "shop_view_item_btn"
        const val OPEN_CONDITIONS = "shop_conditions_btn"
        const val ADD_TO_CART = "shop_add_to_cart_btn"
        const val ADD_EXTRA_TO_CART = "shop_add_extra_to_cart_btn"
        const val REMOVE_FROM_CART = "shop_remove_from_cart_btn"
        const val CANCEL_REMOVAL = "shop_cancel_removal_btn"
        const val CHANGE_NUMBER = "shop_change_number_of_items_btn"
        const val ORDER_SUCCESS = "shop_order_success"
        const val FAIL_LACK_OF_FUNDS = "shop_order_fail_lack_of_funds"
        const val FAIL_LACK_OF_ITEM = "shop_order_fail_lack_of_items"
        const val FAIL_OTHER = "shop_order_fail_other"
    }


}
