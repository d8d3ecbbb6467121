package com.albevex.core.kotlin.functional

/**
 * A result that is either a failure (Left) or a value (Right).
 */
sealed class Either<out L, out R> {
    data class Left<out L, out R>(val a: L) : Either<L, R>()
    data class Right<out L, out R>(val b: R) : Either<L, R>()
}

/**
 * Runs fn with the value when this is a Right.
 */
fun <L, R> Either<L, R>.onSuccess(fn: (R) -> Unit): Either<L, R> {
    if (this is Either.Right) fn(b)
    return this
}
