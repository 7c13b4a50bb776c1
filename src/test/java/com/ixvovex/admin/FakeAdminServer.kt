package com.ixvovex.admin

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A small HTTP server on 127.0.0.1 for the tests: it records each call as "METHOD path body" and
 * answers it from the route that the test set, 401 for another key, 404 where no route answers.
 */
class FakeAdminServer : AutoCloseable {
    val key = "test-key"
    val received = CopyOnWriteArrayList<String>()
    private val routes = ConcurrentHashMap<String, (String) -> String?>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val base get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.createContext("/") { exchange ->
            val route = "${exchange.requestMethod} ${exchange.requestURI.path}"
            val body = exchange.requestBody.readBytes().decodeToString()
            received += "$route $body".trim()
            val reply = if (exchange.requestHeaders.getFirst("X-Admin-Key") == key) routes[route]?.invoke(body) else null
            val status = if (exchange.requestHeaders.getFirst("X-Admin-Key") != key) 401 else if (reply == null) 404 else 200
            val bytes = (reply ?: """{"message":"${if (status == 401) "管理密钥错误" else "未找到"}"}""").toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
    }

    fun on(route: String, reply: (String) -> String?) { routes[route] = reply }

    fun on(route: String, json: String) = on(route) { json }

    /** The body of the last call to route. */
    fun last(route: String) = received.last { it.startsWith("$route ") }.removePrefix(route).trim()

    override fun close() = http.stop(0)
}
