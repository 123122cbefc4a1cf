package app.source

/**
 * Marks a type that yields values of V.
 */
interface ValueSource<V>
