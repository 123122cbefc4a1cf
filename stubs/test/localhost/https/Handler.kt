// Test and start setting, not app code: with -Djava.protocol.handler.pkgs=localhost every https URL
// goes to the posts stand-in on this machine (port in the "posts.port" property), keeping its path
// and query, so the app's own base address is never needed.
package localhost.https

import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

class Handler : URLStreamHandler() {
    override fun openConnection(url: URL): URLConnection =
        URL("http", "127.0.0.1", System.getProperty("posts.port").toInt(), url.file).openConnection()
}
