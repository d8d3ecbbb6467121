/*
 * Declares an empty class with no members or behaviour.
 */
package com.albevex.core.util

class LinkUtils {

}
