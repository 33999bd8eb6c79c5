/*
 * Image display settings: error background, corner radius in dp, error drawable id.
 */
package com.elberex.myteam.data

class ImageAttr(val errorBg: Int, val radiusDp: Int, val errorDrawableId: Int)
