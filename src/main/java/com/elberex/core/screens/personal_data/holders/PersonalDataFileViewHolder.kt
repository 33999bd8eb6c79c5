/*
 * Binds a question that takes a file. A tap opens a bottom sheet offering camera, gallery or file,
 * and the chosen source is handed to the presenter with a callback that receives a path or URI
 * string. The callback measures the file, accepts it only within the size bounds, stores it as a
 * new FileValue and tells the presenter, while remove clears the value instead. Each path ends in
 * updateFileState, which picks the empty or added icon and size label from whether the value is
 * null.
 */
package com.elberex.core.screens.personal_data.holders

import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.FileValue
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.string
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ErrorDesc
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File

class PersonalDataFileViewHolder(itemView: View, presenter: PersonalDataPresenter, private val deepLinkHandler: DeepLinkHandler) : PersonalDataBaseViewHolder(itemView, presenter) {

	companion object {
		/**
		 * 5,242,880 bytes; longer files are refused.
		 */
		private const val SIZE_MAX = (1024 * 1024 * 5) //in bytes
		/**
		 * 307,200 bytes; shorter files are refused, which also covers a length that could not be
		 * read and so is 0.
		 */
		private const val SIZE_MIN = (1024 * 300) //in bytes
	}

	init {
		itemView.setOnClickListener {
			// Remove is offered only when the question already holds a non-empty value.
			showImageChooser(item.name,!item.value.value.isNullOrEmpty())
		}
	}

	private val item: Question
		get() = actualData as Question

	private val itemValue: FileValue
		get() = item.value as FileValue

	override fun refreshState(actualData: Any?) {
		itemView.findViewById<TextView>(R.id.name).text = item.name

		if (item.hint.isNullOrEmpty())
			itemView.findViewById<TextView>(R.id.hint).visibility = View.GONE
		else {
			deepLinkHandler.handle(itemView.findViewById<TextView>(R.id.hint), Html.fromHtml(item.hint))
			itemView.findViewById<TextView>(R.id.hint).visibility = View.VISIBLE
		}

		updateFileState()
	}


	/**
	 * Strings starting with a slash are treated as local paths and turned into file URIs; anything
	 * else is parsed as a URI, such as a content URI.
	 */
	private val callback: (fileName: String) -> Unit = {
		val file = File(it)
		var uri: Uri = if (it.startsWith("/"))
			Uri.fromFile(file)
		else Uri.parse(it)

		val length = if (file.exists()) {
			file.length()
		} else {
			// When no local file exists, the length comes from the content resolver; a failed open
			// leaves the descriptor null and the length 0.
			var descriptor: AssetFileDescriptor? = null
			try {
				descriptor = itemView.context.contentResolver.openAssetFileDescriptor(uri, "r")
			} catch (e: Exception) {
				e.printStackTrace()
			}
			descriptor?.length ?: 0L
		}

		when {
			// A refused size sets the error flag and keeps the previous value, so 6 MB or 100 KB
			// fail while 1 MB is stored with its readable size.
			length > SIZE_MAX -> error = true
			length < SIZE_MIN -> error = true
			else -> {
				error = false
				// A fresh FileValue replaces the old one, holding the URI string and the formatted
				// size later shown by showSize.
				item.value = FileValue().apply {
					val formattedSize = FileSizeUtils.readableFileSize(length)
					this.value = uri.toString()
					this.size = formattedSize
				}
			}
		}
		presenter?.updateQuestionAndNotifyHeader(adapterPosition)
		updateFileState()
	}

	private fun updateFileState() {
		when {
			// Only null means empty here; the other branch casts the value to FileValue to read
			// its size.
			item.value.value == null -> {
				setImageEmpty()
				hideSize()
			}
			else -> {
				showSize(itemValue.size)
				setImageAdded()
			}
		}
	}

	private fun onRemoveClick() {
		// The FileValue object stays and only its string is nulled, which updateFileState shows as
		// empty.
		item.value.value = null
		error = false
		refreshState(item)
		presenter?.updateQuestionAndNotifyHeader(adapterPosition)
	}

	private fun setImageEmpty() {
		itemView.findViewById<ElberexImageView>(R.id.image).setErrorDesc(ErrorDesc(R.color.primary, R.drawable.ic_file_add))
		itemView.findViewById<ElberexImageView>(R.id.image).setImage(null)
	}

	private fun setImageAdded() {
		itemView.findViewById<ElberexImageView>(R.id.image).setErrorDesc(ErrorDesc(R.color.stub, R.drawable.ic_file_document))
		itemView.findViewById<ElberexImageView>(R.id.image).setImage(null)
	}

	private fun showSize(size: String?) {
		itemView.findViewById<TextView>(R.id.size).text = size
		itemView.findViewById<TextView>(R.id.size).visibility = View.VISIBLE
	}

	private fun hideSize() {
		itemView.findViewById<TextView>(R.id.size).visibility = View.GONE
	}

	private fun showImageChooser(title: String, removeOption: Boolean) {
		val mBottomSheetDialog = BottomSheetDialog(itemView.context)
		val listAdapter = ArrayAdapter<String>(itemView.context, R.layout.item_chooser_text)
		val inflater = LayoutInflater.from(itemView.context)
		val view = inflater.inflate(R.layout.dialog_image_chooser, itemView as ViewGroup, false)
		view.findViewById<TextView>(R.id.title).text = title
		view.findViewById<ListView>(R.id.list).adapter = listAdapter
		val list: MutableList<String> = mutableListOf()
		// The order of these three entries must match positions 0 to 2 handled in the click
		// listener below.
		list.add(string(if (removeOption) R.string.profile_personal_data_retake_photo_button_text else R.string.profile_personal_data_take_photo_button_text))
		list.add(string(R.string.profile_personal_data_choose_from_gallery_button_text))
		list.add(string(R.string.profile_personal_data_choose_file_button_text))
		if (removeOption) {
			view.findViewById<TextView>(R.id.remove).visibility = View.VISIBLE
			view.findViewById<TextView>(R.id.remove).setOnClickListener {
				mBottomSheetDialog.dismiss()
				onRemoveClick()
			}
		} else {
			view.findViewById<TextView>(R.id.remove).visibility = View.GONE
		}
		listAdapter.clear()
		listAdapter.addAll(list)
		view.findViewById<ListView>(R.id.list).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
			when (position) {
				0 -> (presenter as PersonalDataPresenter).onFromCameraDialogClick(callback)
				1 -> (presenter as PersonalDataPresenter).onFromGalleryDialogClick(callback)
				2 -> (presenter as PersonalDataPresenter).onFromFileDialogClick(callback)
			}
			mBottomSheetDialog.dismiss()
		}
		mBottomSheetDialog.setContentView(view)
		val behavior = BottomSheetBehavior.from(view.parent as View)
		// The peek height is set once the sheet is shown, when the content view has been laid out
		// and its height is known, so the whole chooser is visible on opening.
		mBottomSheetDialog.setOnShowListener {
			behavior.peekHeight = (view.height)
		}
		mBottomSheetDialog.show()
	}

}
