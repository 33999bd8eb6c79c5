/*
 * Builder that inflates the HTML marker layout without extra setup.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class HtmlIndicatorViewDsl : InflatebleViewDsl(R.layout.dsl_is_html)
