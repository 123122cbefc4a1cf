// Stand-in for the Play services precondition helper that AdManager calls.
package com.google.android.gms.common.internal

object h_2 {
    fun <T> f(reference: T?, message: Any): T = reference ?: throw NullPointerException(message.toString())
}
