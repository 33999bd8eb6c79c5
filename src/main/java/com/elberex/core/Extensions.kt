/*
 * Shared helpers for the app's Android code: unit conversion and resource lookups on contexts,
 * views and list view holders; view visibility, tint, tab and slide tweaks; a snackbar built from
 * a custom layout; HTML, markdown and link text handling; file-type and size checks against the
 * LimitConstant lists; and lookups of services and module settings through
 * BaseApp.application.assembly. The functions keep no state of their own. Those that need a
 * service fetch it from the assembly when they run, or on first access for the lazy forms, so the
 * application must be set up by then. Several text helpers build on each other: makeLink and
 * setDeeplinkText go through toHtml, and toMarkDown and toSimpleMarkDown end with ellipsize.
 */
package com.elberex.core

import android.accounts.NetworkErrorException
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.StatFs
import android.text.InputType
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.MaterialStatus
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.parser.Url
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.utils.CustomTagHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.FileUtils
import com.elberex.core.utils.TintUtils
import com.elberex.core.utils.markdown.MarkdownFormatter
import com.elberex.core.view.ThrottleFirstClickListener
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

import io.reactivex.Single

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * Multiplies by the screen density; e.g. 8dp at a density of 2.625 gives 21.0 pixels.
 */
fun Context.dp(dp: Float): Float {
    val metrics = resources.displayMetrics

    return dp * metrics.density
}

/**
 * The float result is truncated toward zero, so 8dp at density 2.625 gives 21, and 1dp at density
 * 0.75 gives 0.
 */
fun Context.dp(dp: Int): Int {
    return dp(dp.toFloat()).toInt()
}

/**
 * Unlike dp, applyDimension with COMPLEX_UNIT_SP also applies the user's font scale.
 */
fun Context.sp(sp: Float): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_SP,
    sp,
    resources.displayMetrics
)

/**
 * The group is passed only so the root's layout params are resolved; attachToRoot is false, so the
 * caller must add the view.
 */
fun ViewGroup.inflate(res: Int): View {
    return LayoutInflater.from(context).inflate(res, this, false)
}

/**
 * With no parent, the layout_* attributes on the inflated root have nothing to resolve against and
 * are dropped.
 */
fun View.inflate(res: Int): View {
    return LayoutInflater.from(context).inflate(res, null, false)
}

fun Context.string(stringRes: Int): String {
    return getString(stringRes)
}

fun Context.color(colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

fun View.background(res: Int): Unit {
    background = ContextCompat.getDrawable(context, res)
}

fun <T> Context.string(stringRes: Int, vararg args: T): String {
    return getString(stringRes, *args)
}

/**
 * quantity only picks the plural form; the count appears in the text only if it is also passed in
 * args.
 */
fun <T> Context.quantityString(stringRes: Int, quantity: Int, vararg args: T): String {
    return resources.getQuantityString(stringRes, quantity, *args)
}

// Forms of string, quantityString and color for callers that pass the context as the first
// argument; renamed on the JVM so they don't clash with the extensions.
@JvmName("stringOf")
fun string(context: Context, stringRes: Int): String = context.string(stringRes)

@JvmName("stringOf")
fun <T> string(context: Context, stringRes: Int, vararg args: T): String = context.string(stringRes, *args)

@JvmName("quantityStringOf")
fun <T> quantityString(context: Context, stringRes: Int, quantity: Int, vararg args: T): String =
    context.quantityString(stringRes, quantity, *args)

@JvmName("colorOf")
fun color(context: Context, colorRes: Int): Int = context.color(colorRes)

/**
 * findViewById runs on first access, after root exists. The cast is unchecked, so a wrong T fails
 * only where the value is used.
 */
fun <T : View> AndroidView<*>.bind(id: Int): Lazy<T> {
    @Suppress("UNCHECKED_CAST")
    return lazy { root.findViewById<View>(id) as T }
}

fun AndroidView<*>.color(colorRes: Int) = context.color(colorRes)

fun ScreenViewHolder<*, *>.color(colorRes: Int) = itemView.context.color(colorRes)

fun ScreenViewHolder<*, *>.drawable(drawableRes: Int): Drawable? =
    ContextCompat.getDrawable(itemView.context, drawableRes)

fun ScreenViewHolder<*, *>.string(stringRes: Int): String =
    itemView.context.string(stringRes)

fun <T> ScreenViewHolder<*, *>.string(stringRes: Int, vararg args: T): String =
    itemView.context.string(stringRes, *args)

fun <T> ScreenViewHolder<*, *>.quantityString(stringRes: Int, quantity: Int, vararg args: T): String =
    itemView.context.quantityString(stringRes, quantity, *args)

/**
 * getDimensionPixelSize rounds the dimension to whole pixels.
 */
fun ScreenViewHolder<*, *>.dimen(dimenRes: Int): Int =
    itemView.context.resources.getDimensionPixelSize(dimenRes)

/**
 * Only true gives 1; false and null both give 0.
 */
fun Boolean?.toInt(): Int {
    return if (this == true) 1 else 0
}

/**
 * Only exactly 1 is true; null, 0, 2 and negative values give false.
 */
fun Int?.toBoolean(): Boolean {
    return this != null && this == 1
}

/**
 * Exact comparison with 1.0, so null and 0.9999 both give false.
 */
fun Double?.toBoolean(): Boolean {
    return this == 1.0
}

/**
 * Short form with no action: picks bottom gravity on tablets and bottom-start on phones from the
 * is_tablet resource, with an 8dp bottom gap.
 */
fun View.snackBar(
    message: String,
    duration: Int = Snackbar.LENGTH_LONG
) = snackBar(
    message = message,
    length = duration,
    gravity = if (context.resources.getBoolean(R.bool.is_tablet)) {
        Gravity.BOTTOM
    } else {
        Gravity.START or Gravity.BOTTOM
    },
    bottomSpace = context.dp(8)
)

/**
 * Hides the Snackbar's own look and shows custom_snackbar inside it. The view's context must be an
 * Activity, because it is cast to find android.R.id.content; the snack attaches there, or to this
 * view when that lookup is null. onClose gets whether the action ran, and false when there is no
 * action.
 */
@SuppressLint("ResourceType", "InflateParams")
fun View.snackBar(
    message: String? = null,
    action: SnackBarAction? = null,
    length: Int = Snackbar.LENGTH_LONG,
    gravity: Int = Gravity.BOTTOM,
    bottomSpace: Int = context.dp(8),
    onClose: (Boolean) -> Unit = ExtensionsSnackBarClosure
): Snackbar {
    val parentView = (context as Activity).findViewById<View>(android.R.id.content)
    val snack = Snackbar.make(parentView ?: this, "", length)

    // Called on every kind of dismissal (timeout, swipe, action or code), reading executed at that
    // moment.
    snack.addCallback(object : Snackbar.Callback() {
        override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
            onClose.invoke(action?.executed ?: false)
        }
    })

    (snack.view as Snackbar.SnackbarLayout).run {
        // Clears the default background so only the inflated layout shows.
        setBackgroundResource(android.R.color.transparent)

        // Gravity applies only when the parent uses FrameLayout params; any other kind keeps its
        // default placement.
        when (layoutParams) {
            is FrameLayout.LayoutParams -> {
                (layoutParams as FrameLayout.LayoutParams).gravity = gravity
            }
        }
        // Assigning the same object again calls setLayoutParams, which requests a layout so the
        // new gravity takes effect.
        layoutParams = layoutParams

        val customSnackBarView =
            View.inflate(this@snackBar.context, R.layout.custom_snackbar, null)
        val customSnackBarText =
            customSnackBarView.findViewById<TextView>(R.id.snack_text)
        customSnackBarText.text = message
        // bottomSpace becomes the bottom padding of the custom layout, lifting the text off the
        // edge.
        customSnackBarView.setPadding(0, 0, 0, bottomSpace)
        val customSnackButton =
            customSnackBarView.findViewById<TextView>(R.id.snack_text_view_button)

        action?.apply {
            customSnackButton.text = name
            customSnackButton.setOnClickListener {
                this@apply.also {
                    // executed lets the action run at most once, even after repeated taps before
                    // the dismissal ends. The flag lives on the action object, so if the same
                    // SnackBarAction is reused after it ran, its button does nothing.
                    if (!it.executed) {
                        it.executed = true
                        it.action()
                        snack.dismiss()
                    }
                }
            }
        } ?: run { customSnackButton.visibility = View.GONE }

        // Added alongside the default snackbar content, whose text was left empty.
        addView(customSnackBarView)
    }

    snack.show()

    return snack
}

/**
 * Resolves the list against the view's current drawable state, with black as fallback; a null list
 * changes nothing.
 */
fun TextView.setTint(colorList: ColorStateList?) {
    colorList?.let {
        setTint(it.getColorForState(drawableState, Color.BLACK))
    }
}

/**
 * Gives the compound drawables and the text one color. Each drawable is mutated before tinting so
 * that other users of the same drawable resource keep their color; empty slots stay null.
 */
fun TextView.setTint(color: Int) {
    val declaredDrawables = compoundDrawables

    declaredDrawables.indices.forEach { index ->
        val drawable = declaredDrawables[index] ?: return@forEach

        val wrappedDrawable = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrappedDrawable, color)
        declaredDrawables[index] = wrappedDrawable
    }

    // Passed back in left, top, right, bottom order; setCompoundDrawables keeps the bounds each
    // drawable already has.
    setCompoundDrawables(
        declaredDrawables[0],
        declaredDrawables[1],
        declaredDrawables[2],
        declaredDrawables[3]
    )
    setTextColor(color)
}

fun Dialog.getRoot(): ViewGroup = findViewById<View>(android.R.id.content) as ViewGroup

/**
 * Copies the current window attributes, sets width and height to MATCH_PARENT and writes them
 * back, then clears the window background so the dialog's own layout fills the screen. Does
 * nothing when the dialog has no window.
 */
fun Dialog.fullscreen() {
    window?.let { window ->
        WindowManager.LayoutParams()
            .apply {
                copyFrom(window.attributes)
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            .also {
                window.attributes = it
                window.setBackgroundDrawableResource(android.R.color.transparent)
            }
    }
}

/**
 * The lookup is done by ExtensionsLazyInjectClosure, given T's class, on first access, so the
 * property can be declared before it is needed.
 */
inline fun <reified T : Any> lazyInject(): Lazy<T> = lazy(ExtensionsLazyInjectClosure(T::class.java))

/**
 * Like lazyInject(), but picks the instance by qualifier annotation through getNamedInstance.
 */
inline fun <reified T : Any> lazyInject(annotation: Class<out Annotation>): Lazy<T> =
    lazy { BaseApp.application.assembly.getNamedInstance(T::class.java, annotation) }

/**
 * Resolves at the call itself, so the assembly must already provide T.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <reified T : Any> inject(): T = BaseApp.application.assembly.getInstance(T::class.java)

@Suppress("NOTHING_TO_INLINE")
inline fun <reified T : Any> inject(annotation: Class<out Annotation>): T =
    BaseApp.application.assembly.getNamedInstance(T::class.java, annotation)

/**
 * Runs callback only for a non-null, non-empty string; a string of spaces still counts as not
 * empty.
 */
inline fun String?.ifNotEmpty(callback: (str: String) -> Unit) {
    if (!this.isNullOrEmpty()) {
        callback(this)
    }
}

/**
 * Turns "" into null so callers can handle empty and null with one ?:.
 */
fun String?.takeNotEmpty(): String? = if (this.isNullOrEmpty()) null else this

inline fun ApiFile?.ifNotEmpty(callback: (str: ApiFile) -> Unit) {
    if (this != null && !isEmpty()) callback(this)
}

inline fun <T> T?.ifNull(callback: () -> Unit) {
    if (this == null) callback()
}

/**
 * Full-width strip with fixed tabs that share the width evenly; custom tab views are set to wrap
 * their content.
 */
fun TabLayout.modeFill() {
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    tabMode = TabLayout.MODE_FIXED
    tabGravity = TabLayout.GRAVITY_FILL

    for (i in 0..tabCount) {
        this.getTabAt(i)?.customView?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}

/**
 * The strip wraps its content and the tabs scroll.
 */
fun TabLayout.modeCenter() {
    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
    tabMode = TabLayout.MODE_SCROLLABLE
    tabGravity = TabLayout.GRAVITY_FILL

    for (i in 0..tabCount) {
        this.getTabAt(i)?.customView?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}

/**
 * Full-width strip with scrolling tabs packed to the start.
 */
fun TabLayout.modeStart() {
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    tabMode = TabLayout.MODE_SCROLLABLE
    tabGravity = TabLayout.GRAVITY_START

    for (i in 0..tabCount) {
        this.getTabAt(i)?.customView?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}

/**
 * Checks connectivity when the upstream succeeds, not at subscription. When offline, the value
 * already fetched is dropped and the NetworkErrorException thrown inside flatMap reaches
 * subscribers as onError.
 */
fun <T> Single<T>.online(): Single<T> {
    val connectionState = BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java)

    return flatMap<T> { data ->
        if (connectionState.isConnected())
            // The emitted data is passed on, so the upstream is subscribed only once.
            Single.just(data)
        else
            throw NetworkErrorException()
    }
}

/**
 * value is evaluated only when the string is null or empty.
 */
fun String?.orDefault(value: () -> String): String {
    return if (this.isNullOrEmpty()) value() else this
}

/**
 * Only the first character is upper-cased and the rest is kept: "hELLO" becomes "HELLO", and ""
 * stays "".
 */
fun String.capitalize(): String {
    if (isEmpty()) {
        return ""
    }
    val first = this.first()
    return if (first.isUpperCase()) {
        this
    } else {
        first.toUpperCase().toString() + this.substring(1)
    }
}

/**
 * Parses the HTML in compact mode, after CustomTagHandler rewrites list tags, adds URLSpans over
 * bare http and https addresses, and trims leading and trailing newlines. The cast assumes
 * fromHtml returns a SpannableStringBuilder.
 */
fun String.toHtml(): Spannable {
    val spannableStringBuilder =
        HtmlCompat.fromHtml(
            CustomTagHandler.customizeListTags(this@toHtml),
            HtmlCompat.FROM_HTML_MODE_COMPACT,
            null,
            CustomTagHandler()
        ) as (SpannableStringBuilder)
    // This plain copy is used only to count newlines; the trimming is done on the builder so its
    // spans move with the text.
    var text = spannableStringBuilder.toString()

    Regex("(http[s]?://)([-a-zA-Z0-9@:%_\\[\\]+.~#?&/=]*)").findAll(spannableStringBuilder).forEach {
        spannableStringBuilder.setSpan(
            URLSpan(it.value),
            it.range.first, it.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    // Counted on the copy: for "\n\nHi\n", countStart is 2 and countEnd is 1.
    var countStart = 0
    while (text.isNotEmpty() && text.startsWith("\n")) {
        text = text.substring(1)
        countStart += 1
    }

    var countEnd = 0
    // If the text is all newlines, the first loop empties it, countEnd stays 0, and the first
    // delete removes everything.
    while (text.isNotEmpty() && text.endsWith("\n")) {
        text = text.substring(0, text.length - 1)
        countEnd += 1
    }

    // The start is deleted first and the end range is taken from the new length: "\n\nHi\n"
    // (length 5) becomes "Hi\n", then index 2 to 3 is removed, giving "Hi".
    spannableStringBuilder.delete(0, countStart)
    spannableStringBuilder.delete(spannableStringBuilder.length - countEnd, spannableStringBuilder.length)

    return spannableStringBuilder
}

/**
 * Shortens text that goes past maxLines so that it ends in "...", and returns whether it then
 * does. Text of one line, text within maxLines, or any exception (e.g. no layout yet before the
 * first layout pass) gives false.
 */
fun TextView.ellipsize(): Boolean {
    val lineSum = lineCount
    if (lineSum <= 1) return false

    return try {
        val maxLine: Int = maxLines
        val layout: Layout = this.layout

        if (layout.lineCount > maxLine) {
            // end is the offset just past the last allowed line; the text is cut one character
            // before it to make room for the dots.
            val end: Int = layout.getLineEnd(maxLine - 1)
            setText(text.subSequence(0, end - 1), TextView.BufferType.SPANNABLE)

            append("...")

            // After the append the layout is rebuilt. If the last allowed line no longer ends in
            // "..." because the dots wrapped, the cut moves to three characters before end: with
            // end 120, the first try keeps 119 characters and the retry keeps 117.
            if (text.subSequence(
                    0, this.layout
                        .getLineEnd(maxLines - 1)
                )
                    .toString().subSequence(this.layout.getLineEnd(maxLines - 1) - 3, this.layout.getLineEnd(maxLines - 1))
                    .toString() != "..."
            ) {
                setText(text.subSequence(0, end - 3), TextView.BufferType.SPANNABLE)
                append("...")
            }

            text.subSequence(length() - 3, length()).toString() == "..."
        } else
            false
    } catch (t: Throwable) {
        t.printStackTrace()
        false
    }
}

/**
 * Each match is rewritten by ExtensionsRemoveMarkDownLinksClosure. Both .* parts are greedy, so
 * two links on one line form one match, from the first '[' to the last ')'.
 */
fun String.removeMarkDownLinks(): String {
    return Regex("\\[.*\\]\\((.*)\\)").replace(this, ExtensionsRemoveMarkDownLinksClosure)
}

/**
 * After MarkdownFormatter runs, every '#' and '*' left in the output becomes a space.
 */
fun String.toSimpleMarkDown() = BaseApp.application.assembly.getInstance(MarkdownFormatter::class.java)
    .format(this).replace(
        "/<[^>]*>?/gm]|[#]|\\*".toRegex(),
        " "
    )

/**
 * Returns ellipsize's result after the simplified text is set.
 */
fun TextView.toSimpleMarkDown(markdownText: String): Boolean {
    text = markdownText.toSimpleMarkDown()
    return ellipsize()
}

/**
 * The formatter writes into this view first, because DeepLinkHandler.handle is then given the text
 * the formatter produced; the result is then trimmed to maxLines.
 */
fun TextView.toMarkDown(markdownText: String, linkListener: (() -> Unit)? = null): Boolean {
    val formatter = BaseApp.application.assembly.getInstance(MarkdownFormatter::class.java)
    val deepLinkHandler = BaseApp.application.assembly.getInstance(DeepLinkHandler::class.java)
    formatter.withTextView(this, markdownText)
    deepLinkHandler.handle(this, text, linkListener)
    return ellipsize()
}

/**
 * "a=1&b=2" gives a to "1" and b to "2". limit = 2 keeps later '=' in the value, so "t=x=y" gives
 * t to "x=y". Each pair must contain '=' because args[1] is always read, and a repeated key keeps
 * its last value. Decoding uses UTF-8 for keys and values.
 */
@Throws(UnsupportedEncodingException::class)
fun String.splitQueryArguments(needDecode: Boolean = false): Map<String, String> {
    return this.split("&").map {
        val args = it.split("=", limit = 2)
        if (needDecode)
            URLDecoder.decode(args[0], "utf-8") to URLDecoder.decode(args[1], "utf-8")
        else args[0] to args[1]
    }
        .toMap()
}

fun String.makeLinkString(): String {
    return "<a href='*'>$this</a>"
}

/**
 * Wraps the text in an anchor with href '*' and parses it with toHtml.
 */
fun String.makeLink(): Spannable {
    return this.makeLinkString().toHtml()
}

fun String.makeLink(link: String): Spannable {
    return "<a href='$link'>$this</a>".toHtml()
}

/**
 * value is an opacity from 0 to 1, scaled to 0–255 and truncated: 0.5 gives alpha 127. Values
 * outside 0..1 give an alpha that setAlphaComponent rejects. The span covers the whole text and is
 * added in place, so the receiver is returned.
 */
fun Spannable.alpha(value: Float, color: Int): Spannable {
    val percentStr = (value * 255f).toInt()
    this.setSpan(
        ForegroundColorSpan(
            ColorUtils.setAlphaComponent(
                color,
                percentStr
            )
        ),
        0,
        length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return this
}

/**
 * FAILED maps to FAILURE and PASSED to SUCCESS; every other status becomes ASSIGNED.
 */
fun MaterialStatus.toStatusMaterial(): StatusMaterial {
    return when {
        this == MaterialStatus.FAILED -> StatusMaterial.FAILURE
        this == MaterialStatus.PASSED -> StatusMaterial.SUCCESS
        else -> StatusMaterial.ASSIGNED
    }
}

/**
 * Sums in a Long so totals past the Int range are kept; an empty iterable gives 0.
 */
inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

/**
 * Removes the component if present and adds it if not, so two calls restore the original contents.
 */
fun ComponentData.toggle(component: Any): Unit = if (contains(component)) minusAssign(component) else plusAssign(component)

fun View.setThrottleFirstClickListener(function: (View) -> Unit) {
    setOnClickListener(ThrottleFirstClickListener(function))
}

/**
 * The field accepts no typing, cannot take focus, and shows no long-press menu.
 */
fun EditText.readOnly() {
    inputType = InputType.TYPE_NULL
    isFocusable = false
    isLongClickable = false
}

/**
 * Pairs each element with the first matching item, or null, then adds each item that matched no
 * element as null to it. [1,2] with [2,3] under equality gives (1,null), (2,2), (null,3). A null
 * receiver gives only the unmatched items; null items pairs every element with null.
 */
fun <T, R> List<T>?.matched(
    items: List<R>?,
    isMatching: (T, R) -> Boolean = ExtensionsMatchedClosure
): List<Pair<T?, R?>> {
    // A copy, so leftovers can be removed without changing items.
    val mutableItems = items?.toMutableList() ?: mutableListOf()

    this?.forEach { item ->
        mutableItems.removeAll { isMatching(item, it) }
    }

    // Looked up in the original items, so one item can pair with several elements.
    val result = this?.map { item -> item to items?.firstOrNull { callback -> isMatching(item, callback) } } ?: listOf()

    return result + mutableItems.map { null to it }
}

/**
 * Truncates to Int: 10.5 at density 2 gives 21.
 */
fun View.dp(value: Float): Int {
    val metrics = context.resources.displayMetrics

    return (value * metrics.density).toInt()
}

/**
 * Uses ApiFile.isEmpty to turn an empty file into null.
 */
fun ApiFile.takeNotEmpty() = if (ApiFile.isEmpty(this)) null else this

/**
 * Starts one view height below its place and moves up into it; fillAfter keeps the end frame. The
 * height must already be measured, since at 0 there is no movement.
 */
fun View.slideUp(duration: Int = 700) {
    visibility = View.VISIBLE
    val animate = TranslateAnimation(
        0f,
        0f,
        height.toFloat(),
        0f
    )
    animate.duration = duration.toLong()
    animate.fillAfter = true
    startAnimation(animate)
}

/**
 * Moves down by one height, and fillAfter keeps it drawn there while it stays VISIBLE; as a view
 * animation, it does not move the real position or touch area.
 */
fun View.slideDown(duration: Int = 700) {
    visibility = View.VISIBLE
    val animate = TranslateAnimation(
        0f,
        0f,
        0f,
        height.toFloat()
    )
    animate.duration = duration.toLong()
    animate.fillAfter = true
    startAnimation(animate)
}

/**
 * Lower-cases the extension and checks it against the image, jpg/jpeg/png, video, audio and
 * document lists; a name with no dot has an empty extension.
 */
fun File.isSupportFormats(): Boolean {
    val extension = this.extension.toLowerCase()
    return when {
        LimitConstant.supportedExtensionImage.contains(extension) -> true
        LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension) -> true
        LimitConstant.supportedExtensionVideo.contains(extension) -> true
        LimitConstant.supportedExtensionAudio.contains(extension) -> true
        LimitConstant.supportedExtensionDocument.contains(extension) -> true
        else -> false
    }
}

/**
 * The same check without the two image lists.
 */
fun File.isSupportFile(): Boolean {
    val extension = this.extension.toLowerCase()
    return when {
        LimitConstant.supportedExtensionVideo.contains(extension) -> true
        LimitConstant.supportedExtensionAudio.contains(extension) -> true
        LimitConstant.supportedExtensionDocument.contains(extension) -> true
        else -> false
    }
}

fun File.isSupportImage(): Boolean {
    val extension = this.extension.toLowerCase()
    return LimitConstant.supportedExtensionImage.contains(extension) ||
            LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension)
}

fun File.isJpgJpegPngFile(): Boolean {
    val extension = this.extension.toLowerCase()
    return LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension)
}

/**
 * The receiver is an extension, not a file name; it is only lower-cased.
 */
fun String.isImage(): Boolean {
    val extension = this.toLowerCase()
    return LimitConstant.supportedExtensionImage.contains(extension) ||
            LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension)
}

fun String.isCanOpenImage(): Boolean = LimitConstant.supportedExtensionImageJpgJpegPng.contains(this.toLowerCase())

/**
 * These two take a name or path and get its extension from FileUtils.
 */
fun String.isPdf(): Boolean = FileUtils.getExtension(this) == "pdf"

fun String.isImageFile(): Boolean = LimitConstant.supportedExtensionImageJpgJpegPng.contains(FileUtils.getExtension(this))

/**
 * The limit depends on the extension and the comparison is inclusive: a png of exactly 16777216
 * bytes passes, one more byte fails. File.length() is 0 for a missing file, so a missing file
 * passes.
 */
fun File.isAvailableSize(): Boolean {
    val extension = this.extension.toLowerCase()

    // 16 MB for jpg/jpeg/png images, 100 MB for everything else
    val availableSize = if (LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension))
        16777216L
    else
        104857600L

    return this.length() <= availableSize
}

/**
 * Two decimals, rounded by Formatter; a comma from the default locale becomes a dot, so 3.14159f
 * gives "3.14".
 */
fun Float.getFormattedString(): String =
    String.format("%.2f", this).replace(",", ".")

/**
 * Only strings with a '.' are trimmed: "2.500" gives "2.5", "100.0" becomes "100." and then "100",
 * and "100" is unchanged.
 */
fun String.trimTrailingZero(): String {
    return if (this.isNotEmpty() && indexOf(".") >= 0) {
        replace("0*$".toRegex(), "").replace("\\.$".toRegex(), "")
    } else {
        this
    }
}

/**
 * Lets a long title wrap; apply returns the same dialog for chaining.
 */
fun AlertDialog.enableMultilineTitle() = apply {
    findViewById<TextView?>(R.id.alertTitle)?.setSingleLine(false)
}

fun AlertDialog.Builder.show(): AlertDialog = show()

fun AndroidView<*>.tint(res: Int, colorRes: Int) = TintUtils.setDrawableTint(context, res, colorRes)

// Form of tint for callers that pass the view as the first argument.
@JvmName("tintOf")
fun tint(view: AndroidView<*>, res: Int, colorRes: Int) = view.tint(res, colorRes)

fun Drawable.tint(context: Context, color: Int) = TintUtils.setDrawableTint(context, this, color)

/**
 * When the screen's module is not an ElberexModule, a new default ConfigurationModule is built, so
 * callers never get null.
 */
fun Interactor.getModuleConfiguration() = (screen.getModule() as? ElberexModule<*, *>)?.configuration ?: ConfigurationModule()

fun Presenter<*, *, *, *>.getModuleConfiguration() = (screen.getModule() as? ElberexModule<*, *>)?.configuration ?: ConfigurationModule()

// Property forms of getModuleConfiguration(); renamed on the JVM so they don't clash with it.
val Interactor.moduleConfiguration: ConfigurationModule
    @JvmName("moduleConfiguration") get() = getModuleConfiguration()

val Presenter<*, *, *, *>.moduleConfiguration: ConfigurationModule
    @JvmName("moduleConfiguration") get() = getModuleConfiguration()

/**
 * Gets the configuration for type and turns its defaultSettings into T by writing it to JSON and
 * reading it back with the parser's Gson. Gives null when there is no configuration or no
 * settings.
 */
inline fun <reified T : Any> Presenter<*, *, *, *>.getSettingsByType(type: String) =
    BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
        .getSupportModuleConfiguration(type)?.defaultSettings?.let {
            BaseApp.application.assembly.getInstance(ModuleSettingsParser::class.java)
                .gson.fromJson<T>(BaseApp.application.assembly.getInstance(ModuleSettingsParser::class.java)
                    .gson.toJson(it), T::class.java)
        }

inline fun <reified T : Any> Interactor.getSettingsByType(type: String) =
    BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
        .getSupportModuleConfiguration(type)?.defaultSettings?.let {
            BaseApp.application.assembly.getInstance(ModuleSettingsParser::class.java)
                .gson.fromJson<T>(BaseApp.application.assembly.getInstance(ModuleSettingsParser::class.java)
                    .gson.toJson(it), T::class.java)
        }

/**
 * Null defaultSettings is written as "null", which Gson reads back as null.
 */
inline fun <reified T : Any> ConfigurationModule.getSettings(): T? {
    return BaseApp.application.assembly.getInstance(ModuleSettingsParser::class.java)
        .gson.fromJson<T>(BaseApp.application.assembly.getInstance(ModuleSettingsParser::class.java)
            .gson.toJson(this.defaultSettings), T::class.java)
}

/**
 * The repository is fetched by module id on first use; the reified cast throws ClassCastException
 * then if the type is wrong.
 */
inline fun <reified T : CompoundRepository<*>> Interactor.getRepository() = lazy {
    BaseApp.application.assembly.getInstance(SupportServicesStore::class.java)
        .getRepository(getModuleConfiguration().id) as T
}

/**
 * Null when the screen's module is not an ElberexModule or has no title.
 */
fun AndroidView<*>.getModuleTitle() = (screen.getModule() as? ElberexModule<*, *>)?.description?.title

/**
 * The module's title for views that take it as an argument; empty when the screen is not in an
 * ElberexModule.
 */
@JvmName("moduleTitleOf")
fun getModuleTitle(view: AndroidView<*>): String = view.getModuleTitle() ?: ""

val AndroidView<*>.moduleTitle: String
    @JvmName("moduleTitle") get() = getModuleTitle(this)

/**
 * Only values in Int range count: "12" and "-3" pass, while "1.5", " 12" and "3000000000" fail.
 */
fun String.isNumber() = toIntOrNull() != null

fun View.visible(): Unit {
    visibility = View.VISIBLE
}

fun View.gone(): Unit {
    visibility = View.GONE
}

fun View.invisible(): Unit {
    visibility = View.INVISIBLE
}

/**
 * Focus is requested first because the input method shows the keyboard for the focused view;
 * SHOW_IMPLICIT lets the system decline.
 */
fun View.showKeyboard() {
    requestFocus()
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun AndroidView<*>.getColor(i: Int) = ContextCompat.getColor(this.context, i)

/**
 * Non-null text is parsed with toHtml and given to DeepLinkHandler with this view; null clears the
 * view.
 */
fun TextView.setDeeplinkText(text: String?, linkListener: (() -> Unit)? = null) {
    text?.apply {
        BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java).handle(
            this@setDeeplinkText,
            this.toHtml(),
            linkListener
        )
    } ?: let {
        setText(null)
    }
}

/**
 * "%s" in format stands for the kept text, and any other format is appended: "abcdef" with limit 3
 * gives "abc...", and with format " more" gives "abc more". Strings of at most limit characters
 * are returned unchanged.
 */
fun String.toStringLimit(limit: Int, format: String = "%s..."): String {
    return if (this.length > limit) {
        if (format.contains("%s")) {
            String.format(format, take(limit))
        } else {
            take(limit) + format
        }
    } else {
        this
    }
}

/**
 * The inverse of dp: 21px at density 2.625 gives 8.0.
 */
fun Context.toDp(px: Int): Float {
    val metrics = resources.displayMetrics

    return px.toFloat() / metrics.density
}

/**
 * Replaces only the first "<company_id>" segment, in place, and returns the same Url for chaining.
 */
fun Url.convertTemplateUrlCompanyId(companyId: Int): Url {
    val oldValue = pathSegments.find { it == "<company_id>" }
    if (oldValue != null) {
        val idx = pathSegments.indexOf("<company_id>")
        pathSegments[idx] = companyId.toString()
    }
    return this
}

/**
 * Colors are set after show() because AlertDialog creates its buttons only then; a null color
 * keeps the theme's.
 */
fun MaterialAlertDialogBuilder.showWithCustomizeButtons(
    @ColorRes positiveColor: Int? = null,
    @ColorRes negativeColor: Int? = null
): AlertDialog {
    val alertDialog = show()
    if (positiveColor != null) {
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            ContextCompat.getColor(alertDialog.context, positiveColor)
        )
    }
    if (negativeColor != null) {
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
            ContextCompat.getColor(alertDialog.context, negativeColor)
        )
    }
    return alertDialog
}

/**
 * Free bytes on the volume that holds the app's external files dir: block size times available
 * blocks, e.g. 4096 × 1000 = 4096000.
 */
fun Context.getAvailableSpaceOnDevice(): Long {
    val stat = StatFs(getExternalFilesDir(null)?.path)
    return stat.blockSizeLong * stat.availableBlocksLong
}

/**
 * 25L.percentOf(200L) gives 12.5. Float division, so a value of 0 gives Infinity or NaN instead of
 * throwing.
 */
fun Long.percentOf(value: Long) = (this.toFloat() / value) * 100f
