/*
 * Loads the material by id off the main thread, then pushes its fields into the presenter and
 * view, showing either content or an empty stub. Any throwable from loading or updating is printed
 * and swallowed, and superReloadData runs afterwards in every case, including failure.
 */
package com.elberex.info.screens.details

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InfoMaterialDetailsPresenterReloadDataClosure(
    private val presenter: InfoMaterialDetailsPresenter,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Only the fetch runs on Dispatchers.IO; the result is stored on the presenter first,
            // so a null result leaves materialBean null for later readers.
            presenter.materialBean = withContext(Dispatchers.IO) {
                presenter.interactor.getMaterialById(presenter.arguments.materialId)
            }
            var isContent = false
            presenter.materialBean?.let { material ->
                if (!material.isLink && !material.isDocument) {
                    presenter.clearIsNew()
                    presenter.addViewDate()
                }
                presenter.updateTitle(material.title)
                presenter.updateImage(material.image)
                presenter.updateDescription(material.description)
                presenter.updateIsFavorite(material.isFavorite)
                presenter.updateMaterialButton(material)
                isContent = true
                presenter.view.showContent()
            }
            // isContent stays false only when materialBean is null; if an update above throws,
            // neither showContent nor showEmptyStub is called.
            if (!isContent) {
                presenter.view.showEmptyStub()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // runs the base class implementation of reloadData
        presenter.superReloadData()
    }
}
