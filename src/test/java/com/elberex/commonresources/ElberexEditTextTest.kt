/*
 * Builds an ElberexEditText in a themed context and checks that, once made clearable, its action
 * shows only while the field has text, and that clicking the action empties the field and hides
 * the action again.
 */
package com.elberex.commonresources

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ElberexEditTextTest {

    /**
     * The view is built inside the app theme, so the attributes its layout reads from the theme
     * resolve.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun clearableFieldShowsItsActionOnlyWithTextAndTheActionClearsIt() {
        val editText = ElberexEditText(context)
        // clearable must be called before the action container is looked up and checked below.
        editText.clearable()
        val action = editText.findViewById<View>(R.id.action_container)
        // Empty at first, so the action starts hidden.
        assertEquals(View.GONE, action.visibility)

        editText.setText("user@example.com")
        assertEquals(View.VISIBLE, action.visibility)

        // A single click both clears the text and hides the action again; both results are checked
        // right after it.
        action.performClick()
        assertEquals("", editText.getText().toString())
        assertEquals(View.GONE, action.visibility)
    }
}
