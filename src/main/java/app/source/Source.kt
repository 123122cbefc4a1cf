/*
 * Combines a ValueSource of V with a T-to-V function; toWrapper yields a SourceWrapper of the same
 * types.
 */
package app.source

interface Source<T, V> : ValueSource<V>, (T) -> V {
    fun toWrapper(): SourceWrapper<T, V>

    interface SourceWrapper<T, V> : Accessor, (T) -> V
}
