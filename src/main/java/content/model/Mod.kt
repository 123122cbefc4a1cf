package content.model

/**
 * links is nullable, so null and an empty list are distinct states.
 */
class Mod(
    val title: String,
    val description: String,
    val imageUrl: String,
    val links: List<Link>?
) {
    /** The name the picked file is saved under, set when its download starts. */
    var fileName: String = ""
}
