// Stand-in for the face service (a cloud service that cannot be had here), at /face/: access tokens for the
// key pair in face.properties, groups of users whose face images it keeps in <data>/face-groups/<group>/<user>/,
// search and 1:1 match scored from the images sent, and an identity check against face-persons.txt.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class FaceService implements HttpHandler {
    private final Path data;
    /** Tokens handed out, with the time they stop being valid. */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    /** An error answer with the service's code. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public FaceService(Path data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = StubServer.params(exchange);
        String route = exchange.getRequestURI().getPath().substring("/face/".length());
        String json;
        try {
            json = answer(route, p);
        } catch (Refusal r) {
            json = "{\"error_code\":" + r.code + ",\"error_msg\":\"" + r.getMessage() + "\"}";
        }
        System.out.println("face/" + route + " " + p.getOrDefault("user_id", "") + " -> " + json);
        StubServer.reply(exchange, 200, json);
    }

    private String answer(String route, Map<String, String> p) throws IOException {
        if (route.equals("token")) {
            Properties config = new Properties();
            try (Reader in = Files.newBufferedReader(data.resolve("face.properties"))) {
                config.load(in);
            }
            if (!config.getProperty("api_key").equals(p.get("client_id"))
                    || !config.getProperty("secret_key").equals(p.get("client_secret"))) {
                throw new Refusal(14, "unknown key pair");
            }
            String token = UUID.randomUUID().toString();
            long seconds = Long.parseLong(config.getProperty("token_seconds"));
            tokens.put(token, System.currentTimeMillis() + seconds * 1000);
            return "{\"access_token\":\"" + token + "\",\"expires_in\":" + seconds + "}";
        }
        Long until = tokens.get(String.valueOf(p.get("access_token")));
        if (until == null || until < System.currentTimeMillis()) {
            throw new Refusal(110, "Access token invalid or no longer valid");
        }
        Path group = data.resolve("face-groups").resolve(p.get("group_id"));
        Path user = p.containsKey("user_id") ? group.resolve(p.get("user_id")) : null;
        switch (route) {
            case "search": {
                byte[] image = decode(p.get("image"));
                List<String> found = new ArrayList<>();
                for (Path dir : list(group)) {
                    List<Path> faces = list(dir).stream().filter(f -> f.toString().endsWith(".jpg")).collect(Collectors.toList());
                    if ((user == null || dir.equals(user)) && !faces.isEmpty()) {
                        double best = 0;
                        for (Path face : faces) {
                            best = Math.max(best, score(image, Files.readAllBytes(face)));
                        }
                        found.add("{\"group_id\":\"" + group.getFileName() + "\",\"user_id\":\"" + dir.getFileName()
                                + "\",\"user_info\":\"" + read(dir.resolve("user_info.txt")) + "\",\"score\":" + best + "}");
                    }
                }
                if (found.isEmpty()) {
                    throw new Refusal(222207, "match user is not found");
                }
                return ok("{\"user_list\":[" + String.join(",", found) + "]}");
            }
            case "update":
                if (!Files.isDirectory(user)) {
                    throw new Refusal(223103, "user is not exist");
                }
                for (Path face : list(user)) {
                    Files.delete(face);
                }
                // fall through: the new face replaces the old ones
            case "add": {
                byte[] image = decode(p.get("image"));
                String faceToken = UUID.randomUUID().toString().replace("-", "");
                Files.createDirectories(user);
                Files.write(user.resolve(faceToken + ".jpg"), image);
                Files.write(user.resolve("user_info.txt"), p.get("user_info").getBytes(StandardCharsets.UTF_8));
                return ok("{\"face_token\":\"" + faceToken + "\"}");
            }
            case "getlist": {
                if (!Files.isDirectory(user)) {
                    throw new Refusal(223103, "user is not exist");
                }
                List<String> faces = new ArrayList<>();
                for (Path face : list(user)) {
                    String name = face.getFileName().toString();
                    if (name.endsWith(".jpg")) {
                        faces.add("{\"face_token\":\"" + name.replace(".jpg", "") + "\",\"ctime\":\""
                                + Files.getLastModifiedTime(face) + "\"}");
                    }
                }
                return ok("{\"face_list\":[" + String.join(",", faces) + "]}");
            }
            case "verify":
                for (String line : Files.readAllLines(data.resolve("face-persons.txt"), StandardCharsets.UTF_8)) {
                    String[] person = line.split(",");
                    if (person.length == 3 && person[0].equals(p.get("name")) && person[1].equals(p.get("id_card_number"))) {
                        return ok("{\"score\":" + score(decode(p.get("image")), Files.readAllBytes(data.resolve(person[2]))) + "}");
                    }
                }
                throw new Refusal(222350, "name and id number do not match");
            case "match":
                return ok("{\"score\":" + score(decode(p.get("image")), decode(p.get("image2"))) + "}");
            default:
                throw new Refusal(3, "unsupported operation");
        }
    }

    private static String ok(String result) {
        return "{\"error_code\":0,\"error_msg\":\"SUCCESS\",\"result\":" + result + "}";
    }

    private static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.sorted().collect(Collectors.toList());
        }
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static byte[] decode(String base64) {
        if (base64 == null || base64.isEmpty()) {
            throw new Refusal(222200, "image is empty");
        }
        return Base64.getMimeDecoder().decode(base64);
    }

    /** Similarity 0–100 of two images: 100 less their 16×16 grey thumbnails' mean difference in percent. */
    static double score(byte[] a, byte[] b) throws IOException {
        int[] x = thumbnail(a);
        int[] y = thumbnail(b);
        double diff = 0;
        for (int i = 0; i < x.length; i++) {
            diff += Math.abs(x[i] - y[i]);
        }
        return Math.round(10000 - 10000 * diff / x.length / 255) / 100.0;
    }

    private static int[] thumbnail(byte[] image) throws IOException {
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(image));
        // Only an image that ImageIO cannot read is refused here, and every readable image is
        // scored whatever it shows. The real face service also refuses an image in which it finds
        // no face.
        if (source == null) {
            throw new Refusal(222203, "image check fail");
        }
        BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, 16, 16, null);
        g.dispose();
        return small.getRaster().getPixels(0, 0, 16, 16, (int[]) null);
    }
}
