/*
 * Single-method functional interface with no arguments, callable with lambdas and invoke syntax.
 */
package util.func

/**
 * パラメータなしでデータを提供するコールバック。
 */
fun interface Provider<out R> {
    operator fun invoke(): R
}
