/*
 * The kinds of learning material: a PDF file, a link, or a certificate.
 */
package com.elberex.learn.data.beans

enum class MaterialType {
    TYPE_PDF,
    TYPE_LINK,
    TYPE_CERTIFICATE;
}
