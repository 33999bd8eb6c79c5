/*
 * Shows a dialog that assigns or warns with a reward and returns the typed comment through a
 * callback. Callers go through show. It builds the layout and click handlers in prepare, shows the
 * dialog, then fills it from the Reward in setItem, which depends on prepare having set up the
 * views and comment. onStart and onStop add and remove the text watcher and keyboard listener
 * together, so both are active only while the dialog is started. While the keyboard is open, the
 * scores, title and description are hidden, and the comment field's tint follows whether it is
 * empty.
 */
package com.elberex.core.screens.rewards_cmn

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.TextView

import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.color
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.data.Reward
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.image.ElberexImageView

import java.util.Locale

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class RewardActionAlert(
    private val activity: Activity,
    private val deepLinkHandler: DeepLinkHandler
) :
    Dialog(activity),
    TextWatcher, KeyboardVisibilityEventListener {

    private lateinit var comment: TextView
    /**
     * Set in onStart so onStop can unregister the same registration; null until the dialog first
     * starts.
     */
    private var keyboardListener: Unregistrar? = null

    override fun onVisibilityChanged(isOpen: Boolean) {
        val visibility = if (isOpen) View.GONE else View.VISIBLE
        findViewById<View>(R.id.scores).visibility = visibility
        findViewById<View>(R.id.title).visibility = visibility
        findViewById<View>(R.id.description).visibility = visibility
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // An empty field is tinted backgr, and any typed character switches the tint to secondary.
        comment.background.setColorFilter(context.color(if (s.isEmpty()) R.color.backgr else R.color.secondary), PorterDuff.Mode.SRC_IN)
    }

    private fun prepare(cb: (comment: String?) -> Unit) {
        // Android requires window features to be requested before the content view is set, so this
        // call must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.dialog_reward_assign)

        // close popup by clicking on shadow
        findViewById<View>(android.R.id.content).setOnClickListener {
            dismiss()
        }

        // cancel button
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        // msg
        comment = findViewById(R.id.comment)
        // The field starts with the empty-state tint. Assigning comment here, before super.show
        // runs onStart, keeps the lateinit access in onStart valid.
        comment.background.setColorFilter(context.color(R.color.backgr), PorterDuff.Mode.SRC_IN)

        // assign button
        findViewById<TextView>(R.id.assign).setOnClickListener {
            // The callback receives the field's text through toString, so on this path it gets an
            // empty string rather than null when nothing was typed.
            dismiss()
            cb(findViewById<TextView>(R.id.comment).text.toString())
        }
    }

    fun show(item: Reward, cb: (comment: String?) -> Unit) {
        // prepare must run before super.show because onStart uses comment, and setItem runs after
        // the content view exists.
        prepare(cb)
        super.show()
        setItem(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background lets the dialog layout define what is visible around its
        // content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onStart() {
        super.onStart()
        comment.addTextChangedListener(this)
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    override fun onStop() {
        super.onStop()
        comment.removeTextChangedListener(this)
        keyboardListener?.unregister()
    }

    fun setItem(item: Reward) {
        val top = findViewById<ElberexImageView>(R.id.top_image)
        top.setImage(Image().apply {
            this.medium = item.icon
        })

        // assign button
        val assignButton = findViewById<TextView>(R.id.assign)
        // Only positive scores get the award label; zero and negative scores get the warn label.
        if (item.scores > 0) {
            assignButton.text = context.string(R.string.myteam_to_award_text)
        } else {
            assignButton.text = context.string(R.string.myteam_to_warn_text)
        }

        findViewById<TextView>(R.id.title).text = item.name
        findViewById<TextView>(R.id.description).let { textView ->
            val spanned = Html.fromHtml(item.description)
            // The lambda closes the dialog; when it runs is decided by DeepLinkHandler.
            deepLinkHandler.handle(textView, spanned) {
                dismiss()
            }
        }
        // Positive scores get a leading "+", for example 5 becomes "+" followed by the plural text
        // for 5. Zero or negative scores get no prefix, so any sign comes from the plural string
        // alone.
        findViewById<TextView>(R.id.scores).text = String.format(
            Locale.getDefault(),
            "%s%s",
            if (item.scores > 0) "+" else "",
            context.quantityString(R.plurals.achievements_scores, item.scores, item.scores)
        )

        // An awarded reward is shown untinted. A reward that is not awarded is tinted only when it
        // has an icon; with a null icon, no filter is applied here.
        if (item.isAwarded) {
            top.setColorFilter(null)
        } else item.icon?.let {
            top.setColorFilter(context.color(R.color.surfaceTransparent))
        }

        // Moving focus to the scores view means the comment field is not focused when the dialog
        // opens.
        comment.clearFocus()
        findViewById<TextView>(R.id.scores).requestFocus()
    }
}
