/*
 * Stand-in for the AWS hosts the app's uploads go to, which cannot be had here: the
 * Cognito Identity calls the AWS client makes for its credentials (GetId,
 * GetCredentialsForIdentity) and S3 (putting and getting an object). Under /aws/<service>/ on the
 * stand-in server, where the tests' AwsEndpointShadow points the AWS clients when the app's Local
 * endpoint is chosen. Objects are kept in the server's Store (table "s3", by "bucket/key").
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;
import java.util.UUID;

final class AwsRoutes {

    static final String PREFIX = "/aws/";
    static final String S3_OBJECTS = "s3";

    private final Store store;

    AwsRoutes(Store store) {
        this.store = store;
    }

    /** The stored object under the key, in any bucket ({"bucket","key","data" base64,"etag"}), or null. */
    static JsonObject object(Store store, String key) {
        for (JsonObject object : store.all(S3_OBJECTS)) {
            if (object.get("key").getAsString().equals(key)) return object;
        }
        return null;
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("cognito-identity")) {
                cognito(exchange, new String(body, StandardCharsets.UTF_8));
            } else if (path.startsWith("s3/")) {
                s3(exchange, path.substring("s3/".length()), body);
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    /** AWSCognitoIdentityService.GetId and GetCredentialsForIdentity: an identity, then session credentials for it. */
    private void cognito(HttpExchange exchange, String body) throws IOException {
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject reply = new JsonObject();
        if (target.endsWith(".GetId")) {
            String region = request.get("IdentityPoolId").getAsString().split(":")[0];
            reply.addProperty("IdentityId", region + ":" + UUID.randomUUID());
        } else if (target.endsWith(".GetCredentialsForIdentity")) {
            JsonObject credentials = new JsonObject();
            credentials.addProperty("AccessKeyId", "ASIA" + Long.toHexString(store.newId()).toUpperCase());
            credentials.addProperty("SecretKey", UUID.randomUUID().toString());
            credentials.addProperty("SessionToken", UUID.randomUUID().toString());
            credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            reply.add("IdentityId", request.get("IdentityId"));
            reply.add("Credentials", credentials);
        } else {
            send(exchange, 400, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** PutObject keeps the object and answers its MD5 as ETag (the client checks it); GetObject returns it. */
    private void s3(HttpExchange exchange, String bucketAndKey, byte[] body) throws IOException {
        int slash = bucketAndKey.indexOf('/');
        String bucket = bucketAndKey.substring(0, slash);
        String key = bucketAndKey.substring(slash + 1);
        if (exchange.getRequestMethod().equals("PUT")) {
            String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
            byte[] data = sha != null && sha.startsWith("STREAMING-") ? unchunk(body) : body;
            String etag = HexFormat.of().formatHex(md5(data));
            JsonObject object = new JsonObject();
            object.addProperty("bucket", bucket);
            object.addProperty("key", key);
            object.addProperty("data", Base64.getEncoder().encodeToString(data));
            object.addProperty("etag", etag);
            store.put(S3_OBJECTS, bucket + "/" + key, object);
            exchange.getResponseHeaders().set("ETag", "\"" + etag + "\"");
            send(exchange, 200, new byte[0]);
        } else {
            JsonObject object = store.get(S3_OBJECTS, bucket + "/" + key);
            if (object == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("ETag", "\"" + object.get("etag").getAsString() + "\"");
            send(exchange, 200, Base64.getDecoder().decode(object.get("data").getAsString()));
        }
    }

    /** The payload of an aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n", ending with size 0. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (body[lineEnd] != '\r') lineEnd++;
            String header = new String(body, at, lineEnd - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) break;
            data.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return data.toByteArray();
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
