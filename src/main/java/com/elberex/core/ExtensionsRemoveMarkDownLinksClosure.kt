package com.elberex.core

internal object ExtensionsRemoveMarkDownLinksClosure : (MatchResult) -> CharSequence {
    // Replaces a markdown link with its text part (first group)
    override operator fun invoke(`it`: MatchResult): CharSequence {
        // A missing first group yields an empty string instead of null.
        return it.groups[1]?.value ?: ""
    }
}
