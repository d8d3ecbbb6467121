/*
 * Declares TooltipUtils as a final class with no members of its own.
 */
package com.albevex.base.ui;

public final class TooltipUtils {
}
