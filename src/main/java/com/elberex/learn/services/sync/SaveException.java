/*
 * A checked exception with no members of its own, visible only inside the sync package.
 */
package com.elberex.learn.services.sync;

class SaveException extends Exception {
}
