package dropboxserver;

import com.dropbox.core.http.HttpRequestor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;

/**
 * Stand-in for Dropbox's API server, which these machines can't reach: an in-process transport
 * for the Dropbox SDK that keeps the account's files in a folder on disk. It serves only the two
 * routes that MyService calls, files/create_folder and files/upload.
 */
public class DropboxStandIn extends HttpRequestor {

    private final File root;

    public DropboxStandIn(File root) {
        this.root = root;
    }

    @Override
    public Response doGet(String url, Iterable<Header> headers) {
        // Every GET throws in this stub, unlike the SDK's StandardHttpRequestor, which sends GET
        // and PUT requests over HTTP.
        throw new UnsupportedOperationException("GET " + url);
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) {
        throw new UnsupportedOperationException("PUT " + url);
    }

    @Override
    public Uploader startPost(final String url, final Iterable<Header> headers) {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        return new Uploader() {
            @Override
            public OutputStream getBody() {
                return body;
            }

            @Override
            public void close() {
            }

            @Override
            public void abort() {
            }

            @Override
            public Response finish() throws IOException {
                try {
                    return answer(url, headers, body.toByteArray());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    private Response answer(String url, Iterable<Header> headers, byte[] body) throws IOException, JSONException {
        String auth = header(headers, "Authorization");
        // Any non-empty bearer token is accepted here, while Dropbox rejects a token that is not
        // valid.
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            return json(401, "invalid_access_token/", new JSONObject().put(".tag", "invalid_access_token"));
        }
        if (url.endsWith("/2/files/create_folder")) {
            String path = new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("path");
            File folder = new File(root, path);
            if (folder.exists()) {
                JSONObject conflict = new JSONObject().put(".tag", "conflict").put("conflict", new JSONObject().put(".tag", "folder"));
                return json(409, "path/conflict/folder/", new JSONObject().put(".tag", "path").put("path", conflict));
            }
            folder.mkdirs();
            return json(200, null, metadata(path, folder).put(".tag", "folder"));
        }
        if (url.endsWith("/2/files/upload")) {
            String path = new JSONObject(header(headers, "Dropbox-API-Arg")).getString("path");
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            // The file is always overwritten and the mode in Dropbox-API-Arg is not read, while
            // Dropbox's default add mode never overwrites an existing file.
            Files.write(file.toPath(), body);
            String modified = Instant.ofEpochMilli(file.lastModified()).truncatedTo(ChronoUnit.SECONDS).toString();
            return json(200, null, metadata(path, file).put("client_modified", modified).put("server_modified", modified)
                    .put("rev", String.format("%09x", file.lastModified())).put("size", file.length()));
        }
        throw new UnsupportedOperationException("POST " + url);
    }

    private static JSONObject metadata(String path, File file) throws JSONException {
        return new JSONObject().put("name", file.getName()).put("id", "id:" + Integer.toHexString(path.toLowerCase().hashCode()))
                .put("path_lower", path.toLowerCase()).put("path_display", path);
    }

    private static String header(Iterable<Header> headers, String key) {
        for (Header header : headers) {
            if (header.getKey().equalsIgnoreCase(key)) {
                return header.getValue();
            }
        }
        return null;
    }

    /** A JSON answer; an error's body holds its summary and the error itself. */
    private static Response json(int status, String errorSummary, JSONObject body) throws JSONException {
        if (errorSummary != null) {
            body = new JSONObject().put("error_summary", errorSummary).put("error", body);
        }
        return new Response(status, new ByteArrayInputStream(body.toString().getBytes(StandardCharsets.UTF_8)), Collections.emptyMap());
    }
}
