/*
 * Component carrying only the label text for a button.
 */
package com.elberex.core.data

class ButtonComponent(val text: String)
