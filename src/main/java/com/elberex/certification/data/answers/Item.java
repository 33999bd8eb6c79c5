package com.elberex.certification.data.answers;

/**
 * Base interface for the items of a certification question
 */
public interface Item {
}
