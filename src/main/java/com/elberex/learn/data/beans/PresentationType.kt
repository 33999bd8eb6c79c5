/*
 * The formats a presentation can have: plain HTML or a SCORM package.
 */
package com.elberex.learn.data.beans

enum class PresentationType {
    HTML,
    SCORM;
}
