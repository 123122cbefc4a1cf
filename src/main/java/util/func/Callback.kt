/*
 * Single-method functional interface of one argument, callable with lambdas and invoke syntax.
 */
package util.func

/**
 * コールバック。
 */
fun interface Callback<in P1, out R> {
    operator fun invoke(p1: P1): R
}
