/*
 * Serves one fixed reply to each request on any path of a loopback port the system picks, and
 * records the latest request, so a test can point a client at url() and then check what it sent.
 * The server runs from the constructor until close().
 */
package com.ralroza.tvhome.testing;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import okio.Okio;

/**
 * An HTTP server on 127.0.0.1 and an ephemeral port: answers every request with one body and
 * keeps the last request's headers and body.
 */
public class LocalServer implements HttpHandler, Closeable {
    private final HttpServer server;
    private final byte[] reply;
    public volatile Headers requestHeaders;
    public volatile String requestBody;

    public LocalServer(byte[] reply) throws IOException {
        this.reply = reply;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // These run on the server's thread and are overwritten by each request; volatile lets the
        // test thread see the latest values.
        requestHeaders = exchange.getRequestHeaders();
        requestBody = Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8();
        // The length is sent up front, so the reply has a fixed Content-Length; closing the stream
        // ends the exchange.
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
