package com.elberex.core.view

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import com.elberex.core.R
import com.elberex.core.SnackBarAction
import com.elberex.core.string
import com.elberex.core.snackBar

/**
 * Создает снеекбар, зона которой является только текстом а в действии отображается ссылка для перехода на просмотр
 * загруженных файлов.
 *
 * @param view вью для определения контекста и поиска видимого вью дерева для отображения снейкбара.
 *
 * @return объект класса [com.google.android.material.snackbar.Snackbar], которым можно управлять.
 */
class FileDownloadedSnackBar {
    companion object {
        /**
         * Called like a constructor: FileDownloadedSnackBar(view) builds the snackbar whose action
         * opens the system downloads list.
         */
        operator fun invoke(view: View) = view.snackBar(
            message = view.context.string(R.string.common_document_saved_to_downloads_text),
            action = SnackBarAction(
                name = view.context.string(R.string.common_go_to_link_button),
                action = { view.context.startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)) },
            ),
        )
    }
}
