/*
 * Lets a screen hand its Android Context to code that needs one.
 */
package app.ui

import android.content.Context

interface BaseView {
    fun provideContext(): Context
}
