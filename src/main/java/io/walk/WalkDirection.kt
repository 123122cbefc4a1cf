package io.walk

/**
 * 走査順序。
 */
enum class WalkDirection {
    /** 親ディレクトリを先に出力する。 */
    TOP_DOWN,
    /** 親ディレクトリを最後に出力する。 */
    BOTTOM_UP
}
