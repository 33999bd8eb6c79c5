package com.elberex.tasks.screens.process.adapter

/**
 * The content column of a file field row, as its nested builders see it: they reach the parent
 * the row is built in through the frame builder that holds it.
 */
class FieldFileContentBuilder internal constructor(
    internal val frameBuilder: FieldFileHolderClosure
)
