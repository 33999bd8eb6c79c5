package com.elberex.view

/**
 * Listener for the content refresh button; one method, called on each click.
 */
interface SyncClickListener {
	/**
	 * Объект вызывает данный колбек при клике по кнопке обновления контента
	 */
	fun onSyncClick()
}
