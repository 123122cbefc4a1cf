/*
 * Declares an open, empty subclass of BaseHandler that adds no members.
 */
package app.handler

import app.common.BaseHandler

open class AppHandler : BaseHandler() {
}
