/*
 * Holds the ModView and a mutable path, empty by default, that NavClickListener's open action
 * reads.
 */
package app.mod

class ModPresenter(val view: ModView) {
    var path: String = ""
}
