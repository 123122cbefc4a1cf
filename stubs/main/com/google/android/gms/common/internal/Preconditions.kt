// Stand-in for the Play services precondition helper that AdManager calls.
package com.google.android.gms.common.internal

object Preconditions {
    fun <T> checkNotNull(reference: T?, errorMessage: Any): T = reference ?: throw NullPointerException(errorMessage.toString())
}
