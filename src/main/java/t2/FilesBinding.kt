package t2

import androidx.recyclerview.widget.RecyclerView

/**
 * View binding of fragment_files, whose root is the list itself.
 */
class FilesBinding(
    val root: RecyclerView,
    val recyclerView: RecyclerView
)
