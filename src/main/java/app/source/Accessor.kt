package app.source

/**
 * Marks a type that wraps access to a source.
 */
interface Accessor
