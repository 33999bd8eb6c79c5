/*
 * Turns HTML lists into text markers during Html.fromHtml. customizeListTags renames the ul, ol
 * and li tags to names the framework does not know, so it hands them to handleTag. handleTag keeps
 * a stack of open lists and puts a bullet or a running number before each item. The stack belongs
 * to the instance, so nesting is tracked correctly only within one parse at a time.
 */
package com.elberex.core.utils

import android.text.Editable
import android.text.Html
import java.util.Stack
import org.xml.sax.XMLReader

class CustomTagHandler : Html.TagHandler {
    companion object {
        const val MARKER = "\n" + '\u2022' + " "
        const val NUMBER_MARKER_PATTERN = "\n%d. "
        const val TAB = "\t"
        /**
         * Matching is case-sensitive (ignoreCase false), so tags written in upper case are left
         * alone. Null input yields an empty result.
         */
        fun customizeListTags(html: String?): String {
            if (html == null) {
                return ""
            }
            return html
                .replace("<ul", "<${TagData.Tag.UL.tag}", false)
                .replace("</ul>", "</${TagData.Tag.UL.tag}>", false)
                .replace("<ol", "<${TagData.Tag.OL.tag}", false)
                .replace("</ol>", "</${TagData.Tag.OL.tag}>", false)
                .replace("<li", "<${TagData.Tag.LI.tag}", false)
                .replace("</li>", "</${TagData.Tag.LI.tag}>", false)
        }
    }

    /**
     * Open lists with the innermost on top; an opening li reads the top entry to choose its
     * marker.
     */
    val stackTags = Stack<TagData>()

    /**
     * countTabs is the nesting depth, 1 for the outermost list; countNumberMarker is the last
     * number issued in an ordered list.
     */
    class TagData(val tag: Tag, val countTabs: Int, var countNumberMarker: Int = 0) {

        enum class Tag(val tag: String) {
            OL("my_ol"),
            UL("my_ul"),
            LI("my_li"),
            OTHER("");

            companion object {
                /**
                 * Any name other than the three list tags maps to OTHER.
                 */
                fun valueOf(tag: String): Tag {
                    return when (tag) {
                        OL.tag -> OL
                        UL.tag -> UL
                        LI.tag -> LI
                        else -> OTHER
                    }

                }

                fun isUL(tag: String): Boolean = valueOf(tag) == UL

                fun isOL(tag: String): Boolean = valueOf(tag) == OL

                fun isLI(tag: String): Boolean = valueOf(tag) == LI

                fun isOTHER(tag: String): Boolean = valueOf(tag) == OTHER
            }
        }


        // Pre-increment, so the first item of a list is numbered 1.
        fun incrementCountNumberMarker(): Int {
            return ++countNumberMarker
        }

    }

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {

        if (TagData.Tag.isUL(tag)) {
            if (opening) {
                // Depth is one more than the number of lists already open; for example, a ul
                // inside an ol gets 2.
                stackTags.push(TagData(TagData.Tag.UL, stackTags.size + 1))
            } else {
                stackTags.pop()
            }
        }

        if (TagData.Tag.isOL(tag)) {
            if (opening) {
                stackTags.push(TagData(TagData.Tag.OL, stackTags.size + 1))
            } else {
                stackTags.pop()
            }
        }

        // Closing li tags and li tags outside any list append nothing.
        if (TagData.Tag.isLI(tag) && opening) {
            val data =
                if (stackTags.isNotEmpty()) stackTags.peek() else null
            data?.let {

                // indentation string is built but not written to the output
                var tabs = ""
                for (i in 0..it.countTabs) {
                    tabs += TAB
                }


                // Example: the third item of an ordered list appends "\n3. ".
                if (it.tag == TagData.Tag.OL) {
                    output.append(
                        writeNumberMarker(
                            it.incrementCountNumberMarker()
                        )
                    )
                }

                if (it.tag == TagData.Tag.UL)
                    output.append(MARKER)


            }

        }

    }

    /**
     * String.format uses the default locale to render the number.
     */
    fun writeNumberMarker(number: Int): String =
        String.format(NUMBER_MARKER_PATTERN, number)


}
