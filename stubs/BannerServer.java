// Stand-in of the banner API server, which can't be had here: a plain JDK program that answers
// ApiAskService.getBannerLists (GET /api/banner/lists?ids=4,5) with the groups of banners.tsv beside it,
// in the order asked, and serves their images (/img/RRGGBB.png, a small PNG of that one colour).
// Run from the project's root: java stubs/BannerServer.java [port]   (port 8089 by default, on
// this machine only)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class BannerServer {
    /** Group id to its items, each {image, link}. */
    static final Map<String, List<String[]>> GROUPS = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        for (String line : Files.readAllLines(Path.of("stubs", "banners.tsv"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            GROUPS.computeIfAbsent(fields[0], id -> new ArrayList<>()).add(new String[]{fields[1], fields[2]});
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/banner/lists", BannerServer::lists);
        server.createContext("/img/", BannerServer::image);
        server.start();
        System.out.println("Banner server on http://localhost:" + port + "/");
    }

    static void lists(HttpExchange exchange) throws IOException {
        String ids = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("ids=")) {
                ids = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
        }
        if (ids == null || ids.isBlank()) {
            send(exchange, 200, "application/json", "{\"stateCode\":1,\"data\":[]}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
        StringBuilder json = new StringBuilder("{\"stateCode\":0,\"data\":[");
        String groupSeparator = "";
        for (String id : ids.split(",")) {
            List<String[]> items = GROUPS.get(id.trim());
            if (items == null) {
                continue;
            }
            json.append(groupSeparator).append("{\"id\":").append(id.trim()).append(",\"items\":[");
            groupSeparator = ",";
            for (int i = 0; i < items.size(); i++) {
                json.append(i == 0 ? "" : ",").append("{\"imgUrl\":\"").append(host).append(items.get(i)[0])
                        .append("\",\"linkUrl\":\"").append(items.get(i)[1]).append("\"}");
            }
            json.append("]}");
        }
        send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        if (!name.matches("[0-9a-fA-F]{6}\\.png")) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(270, 150, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(Integer.parseInt(name.substring(0, 6), 16)));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
