// Part of the downloader stand-in (the library itself is not served): how a download ends.
package app.loader

interface LoadCallback {
    fun onError(error: LoadError)
    fun onComplete()
}

class LoadError(val message: String?)
