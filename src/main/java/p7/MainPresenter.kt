/*
 * Holds the main screen's view so the request callbacks can reach it.
 */
package p7

class MainPresenter(val view: MainView)
