// Stand-in for the posts server (a WordPress posts API), for tests and the start: serves the posts
// of <root>/posts.json filtered and ordered by "include" and capped by "per_page", and any other
// path as a file under <root>. It keeps the paths it was asked for; "failing" answers every
// request with an error, and "hold" stops file bodies halfway until it is counted down.
package posts

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONArray

class PostsServer(private val root: File) {
    val paths = CopyOnWriteArrayList<String>()
    @Volatile var failing = false
    @Volatile var hold: CountDownLatch? = null
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        paths += uri.path
        val file = File(root, uri.path)
        val body = when {
            failing -> null
            uri.path.endsWith("/posts") -> posts(uri.rawQuery.orEmpty())
            file.isFile -> file.readBytes()
            else -> null
        }
        if (body == null) return exchange.sendResponseHeaders(if (failing) 500 else 404, -1)
        exchange.sendResponseHeaders(200, body.size.toLong())
        val half = if (hold != null && !uri.path.endsWith("/posts")) body.size / 2 else body.size
        exchange.responseBody.write(body, 0, half)
        exchange.responseBody.flush()
        hold?.await(20, TimeUnit.SECONDS)
        exchange.responseBody.write(body, half, body.size - half)
    }

    private fun posts(query: String): ByteArray {
        val params = query.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        val all = JSONArray(File(root, "posts.json").readText())
        val byId = (0 until all.length()).map { all.getJSONObject(it) }.associateBy { it.getInt("id") }
        // Without include this returns no posts, and posts come back in include order. WordPress
        // lists all posts by date unless orderby=include is given.
        val picked = params["include"].orEmpty().split(",").mapNotNull { byId[it.toIntOrNull()] }
        return JSONArray(picked.take(params["per_page"]?.toInt() ?: 10)).toString().toByteArray()
    }

    val port get() = server.address.port
}
