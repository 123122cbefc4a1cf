/*
 * Immutable pair of a display title and a URL string.
 */
package content.model

class Link(
    val title: String,
    val url: String
)
