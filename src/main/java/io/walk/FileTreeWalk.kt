/*
 * Lazily yields a file tree as a Sequence: a plain file yields only itself, a directory yields
 * itself and every descendant, and a missing path yields nothing. The iterator keeps a stack of
 * nodes, one per directory being walked; each node hands out its own directory and its children in
 * the chosen order, and the iterator pushes a new node whenever a child is a directory. For a
 * directory a holding file x and directory b with file y, TOP_DOWN gives a, x, b, y and BOTTOM_UP
 * gives x, y, b, a, with siblings in listFiles order.
 */
package io.walk

import java.io.File
import java.util.ArrayDeque

/**
 * ディレクトリツリーを走査するシーケンス。
 *
 * [root] から開始してディレクトリツリー内の全ファイルと全ディレクトリを走査する。
 *
 * @property root 開始ファイルまたは開始ディレクトリ。
 * @property order 走査順序。
 */
class FileTreeWalk(val root: File, val order: WalkDirection) : Sequence<File> {
    /** 最大探索深度。 */
    val maxDepth: Int = Int.MAX_VALUE

    /**
     * Each call starts a fresh walk with its own stack, so the sequence can be iterated more than
     * once.
     */
    override fun iterator(): Iterator<File> = FileTreeIterator()

    /**
     * 走査中のノード。
     *
     * @property file このノードが表すファイルまたはディレクトリ。
     */
    abstract class FileNode(val file: File) {
        /** 次に出力するファイルを返す。すべて出力し終えた場合は null。 */
        abstract fun nextFile(): File?
    }

    /** ディレクトリを表すノード。 */
    abstract class DirNode(rootDir: File) : FileNode(rootDir)

    /** ノードのスタックを使ってディレクトリツリーを走査するイテレータ。 */
    inner class FileTreeIterator : AbstractIterator<File>() {
        /**
         * The top is the deepest directory being listed, and the stack size is the current depth.
         */
        val stack = ArrayDeque<FileNode>()

        init {
            when {
                root.isDirectory -> stack.push(createDirNode(root))
                root.isFile -> stack.push(SingleFileNode(root))
                else -> done()
            }
        }

        /**
         * Loops until it emits one file or the stack empties: exhausted nodes are popped, and a
         * node's own directory, non-directories and entries at the depth limit are emitted. Other
         * subdirectories are pushed, so their own node decides when they are emitted.
         */
        override fun computeNext() {
            while (true) {
                val topNode = stack.peek()
                if (topNode == null) {
                    done()
                    return
                }
                val next = topNode.nextFile()
                if (next == null) {
                    // このノードは出力し終えたので取り除く
                    stack.pop()
                } else if (next == topNode.file || !next.isDirectory || stack.size >= maxDepth) {
                    setNext(next)
                    return
                } else {
                    // 子ディレクトリに入る
                    stack.push(createDirNode(next))
                }
            }
        }

        /** 走査順序に応じたディレクトリノードを作成する。 */
        fun createDirNode(file: File): DirNode = when (order) {
            WalkDirection.TOP_DOWN -> TopDownDirNode(file)
            WalkDirection.BOTTOM_UP -> BottomUpDirNode(file)
        }

        /** 子要素をすべて出力した後に自身を出力するディレクトリノード。 */
        inner class BottomUpDirNode(rootDir: File) : DirNode(rootDir) {
            /**
             * Set once this directory itself has been emitted, after all its children.
             */
            var rootVisited: Boolean = false
            var fileList: Array<File>? = null
            var fileIndex: Int = 0
            /**
             * Marks a listFiles failure so listing is not retried; the directory itself is still
             * emitted.
             */
            var failed: Boolean = false

            override fun nextFile(): File? {
                // 初回に子要素を読み込む。読み込めなかった場合は再試行しない。
                if (!failed && fileList == null) {
                    fileList = file.listFiles()
                    if (fileList == null) {
                        failed = true
                    }
                }
                val files = fileList
                if (files != null && fileIndex < files.size) {
                    return files[fileIndex++]
                }
                if (!rootVisited) {
                    rootVisited = true
                    return file
                }
                return null
            }
        }

        /** 自身を出力した後に子要素を出力するディレクトリノード。 */
        inner class TopDownDirNode(rootDir: File) : DirNode(rootDir) {
            var rootVisited: Boolean = false
            var fileList: Array<File>? = null
            var fileIndex: Int = 0

            override fun nextFile(): File? {
                // The directory itself comes first, and its children are listed only on the next
                // call.
                if (!rootVisited) {
                    rootVisited = true
                    return file
                }
                val files = fileList
                if (files != null && fileIndex >= files.size) {
                    return null
                }
                if (files == null) {
                    fileList = file.listFiles()
                    val listed = fileList
                    // For an unreadable or empty directory, nothing follows the directory itself.
                    if (listed == null || listed.isEmpty()) {
                        return null
                    }
                }
                return fileList!![fileIndex++]
            }
        }

        /** 開始位置がファイルの場合のノード。そのファイルだけを一度出力する。 */
        inner class SingleFileNode(rootFile: File) : FileNode(rootFile) {
            /**
             * Ensures the single file is emitted exactly once.
             */
            var visited: Boolean = false

            override fun nextFile(): File? {
                if (visited) {
                    return null
                }
                visited = true
                return file
            }
        }
    }
}
