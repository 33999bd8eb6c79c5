/*
 * Glide resource decoder that parses an input stream into an AndroidSVG document, optionally
 * replaces its document width and height with the requested target size, and wraps it in a
 * SimpleResource. Parse errors are rethrown as IOException, so Glide reports them as load
 * failures.
 */
package com.elberex.core.utils.svg

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

class SvgDecoder : ResourceDecoder<InputStream, SVG> {
    @Throws(IOException::class)
    override fun decode(
        source: InputStream,
        width: Int,
        height: Int,
        options: Options
    ): Resource<SVG> {
        return try {
            val decodedSvg = SVG.getFromInputStream(source)
            // Int.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, meaning no size was requested; in
            // that case the document keeps its own dimensions.
            if (width != Int.MIN_VALUE) {
                decodedSvg.setDocumentWidth(width.toFloat())
            }
            if (height != Int.MIN_VALUE) {
                decodedSvg.setDocumentHeight(height.toFloat())
            }
            SimpleResource(decodedSvg)
        } catch (ex: SVGParseException) {
            throw IOException("Cannot load SVG from stream", ex)
        }
    }

    @Throws(IOException::class)
    override fun handles(source: InputStream, options: Options): Boolean {
        // Every stream is accepted here, so an input that is not SVG only fails inside decode.
        return true
    }
}
