/*
 * Stand-in for the school's web server: a small static file server, on the JDK's
 * com.sun.net.httpserver, that serves a folder over HTTP on this machine. The tests start it on the
 * port of the racine setting with their own folder; contenu/ beside it holds sample content in the
 * server's formats.
 */
package serveur;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ServeurEcole {
    private final HttpServer server;

    public ServeurEcole(int port, final File dossier) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            File fichier = new File(dossier, exchange.getRequestURI().getPath());
            if (fichier.isFile()) {
                byte[] contenu = Files.readAllBytes(fichier.toPath());
                exchange.sendResponseHeaders(200, contenu.length);
                exchange.getResponseBody().write(contenu);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
