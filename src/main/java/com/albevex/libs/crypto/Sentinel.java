/*
 * Declares an empty final class with no fields or behaviour.
 */
package com.albevex.libs.crypto;

public final class Sentinel
{
}
