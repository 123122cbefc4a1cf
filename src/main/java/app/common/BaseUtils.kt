package app.common

/**
 * Open base for utility holders; it adds no members of its own.
 */
open class BaseUtils
