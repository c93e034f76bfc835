// Stand-in for Qiniu's upload service and file storage, part of the backend replacement that runs
// the app's HTTP API on this machine (see BackendServer). It issues and checks Qiniu-format upload
// tokens, takes form uploads and block uploads (mkblk, bput, mkfile) as the Qiniu SDK 7.3.15 sends
// them, and keeps the files on disk so that BackendServer can serve them back by URL.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Uploads {

    static final String ACCESS_KEY = "jj-local-ak";
    static final String SECRET_KEY = "jj-local-sk";
    static final String BUCKET = "jj";
    static final int BLOCK_SIZE = 4 * 1024 * 1024;

    /** A refused upload request: the HTTP status and Qiniu's {"error": ...} text. */
    static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Path files;
    private final Path blocks;
    private final String host;
    /** Block id → declared size of that block (mkblk/<blockSize>). */
    private final Map<String, Long> blockSizes = new HashMap<String, Long>();

    Uploads(Path dir, String host) throws IOException {
        this.files = Files.createDirectories(dir.resolve("files"));
        this.blocks = Files.createDirectories(dir.resolve("blocks"));
        this.host = host;
    }

    /** Token AK:sign:policy, the policy scoped to the whole bucket and valid for one hour. */
    String issueToken() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(hmac(encoded)) + ":" + encoded;
    }

    /** Checks signature, deadline and scope; key may be null when it is not known yet. */
    void checkToken(String token, String key) throws Failure {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(b64(hmac(parts[2])))) {
            throw new Failure(401, "bad token");
        }
        // Only deadline and scope are read; other Qiniu policy fields such as returnBody,
        // callbackUrl or insertOnly have no effect here.
        JsonObject policy = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            throw new Failure(401, "token out of date");
        }
        String scope = policy.get("scope").getAsString();
        if (!scope.equals(BUCKET) && !(key != null && scope.equals(BUCKET + ":" + key))) {
            throw new Failure(401, "key doesn't match with scope");
        }
    }

    /** The stored file for a key, or null for a key that leaves the storage folder. */
    Path file(String key) {
        // Keys become paths, so a key like a/../b is stored as b and one reaching outside the
        // folder is refused, while Qiniu keeps any key as a plain string.
        Path p = files.resolve(key).normalize();
        return p.startsWith(files) && !p.equals(files) ? p : null;
    }

    long size(String key) {
        Path p = file(key);
        try {
            return p != null && Files.isRegularFile(p) ? Files.size(p) : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Form upload: multipart POST "/" with the parts token, key and file. */
    JsonObject formUpload(String contentType, byte[] body) throws Failure, IOException {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!m.find()) {
            throw new Failure(400, "not a multipart body");
        }
        Map<String, byte[]> parts = multipart(body, m.group(1));
        byte[] token = parts.get("token");
        byte[] data = parts.get("file");
        if (token == null || data == null) {
            throw new Failure(400, "token and file are required");
        }
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        checkToken(new String(token, StandardCharsets.UTF_8), key);
        if (key == null) {
            key = hash(data);
        }
        return store(key, data);
    }

    /** POST /mkblk/<blockSize>, the body being the block's first chunk. */
    synchronized JsonObject mkblk(String auth, long blockSize, byte[] chunk) throws Failure, IOException {
        checkToken(upToken(auth), null);
        if (blockSize <= 0 || blockSize > BLOCK_SIZE || chunk.length > blockSize) {
            throw new Failure(400, "bad block size");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        Files.write(blocks.resolve(id), chunk);
        blockSizes.put(id, blockSize);
        return chunkReply(id, chunk);
    }

    /** POST /bput/<ctx>/<offset>: the next chunk of the block that ctx stands for. */
    synchronized JsonObject bput(String auth, String ctx, long offset, byte[] chunk) throws Failure, IOException {
        checkToken(upToken(auth), null);
        String[] c = ctx.split("_");
        Long blockSize = c.length == 2 ? blockSizes.get(c[0]) : null;
        if (blockSize == null || Long.parseLong(c[1]) != offset) {
            throw new Failure(701, "invalid ctx");
        }
        if (offset + chunk.length > blockSize) {
            throw new Failure(400, "chunk beyond block size");
        }
        RandomAccessFile f = new RandomAccessFile(blocks.resolve(c[0]).toFile(), "rw");
        try {
            // A chunk sent again after a lost reply replaces what followed its ctx.
            f.setLength(offset);
            f.seek(offset);
            f.write(chunk);
        } finally {
            f.close();
        }
        return chunkReply(c[0], chunk);
    }

    /** POST /mkfile/<size>/mimeType/../fname/../key/<b64 key>, the body being each block's last ctx. */
    synchronized JsonObject mkfile(String auth, String[] path, String ctxList) throws Failure, IOException {
        String token = upToken(auth);
        long size = Long.parseLong(path[0]);
        String key = null;
        // Only the key segment is used; mimeType, fname and x: variables are skipped and nothing
        // of them is stored, unlike Qiniu.
        for (int i = 1; i + 1 < path.length; i += 2) {
            if (path[i].equals("key")) {
                key = new String(Base64.getUrlDecoder().decode(path[i + 1]), StandardCharsets.UTF_8);
            }
        }
        checkToken(token, key);
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        for (String ctx : ctxList.trim().split(",")) {
            String[] c = ctx.trim().split("_");
            Long blockSize = c.length == 2 ? blockSizes.get(c[0]) : null;
            if (blockSize == null || Long.parseLong(c[1]) != blockSize) {
                throw new Failure(701, "invalid ctx");
            }
            all.write(Arrays.copyOf(Files.readAllBytes(blocks.resolve(c[0])), (int) (long) blockSize));
        }
        byte[] data = all.toByteArray();
        if (data.length != size) {
            throw new Failure(400, "file size doesn't match");
        }
        return store(key != null ? key : hash(data), data);
    }

    /** Writes a minimal MP4 (ftyp + moov/mvhd) whose header carries the given duration. */
    void writeMp4(String key, long durationMs) throws IOException {
        Path p = file(key);
        Files.createDirectories(p.getParent());
        Files.write(p, mp4(durationMs, new byte[140]));
    }

    /**
     * Writes a minimal MP4's header (ftyp + moov/mvhd with the duration) over the start of data, and
     * an mdat box over the rest where there is room; the tests make their video files with it too.
     */
    public static byte[] mp4(long durationMs, byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data);
        b.putInt(24).put(ascii("ftyp")).put(ascii("isom")).putInt(0x200).put(ascii("isom")).put(ascii("mp42"));
        b.putInt(116).put(ascii("moov"));
        b.putInt(108).put(ascii("mvhd")).putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) durationMs);
        b.putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        for (int v : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            b.putInt(v);
        }
        b.put(new byte[24]).putInt(2);
        if (b.remaining() >= 8) {
            b.putInt(b.remaining()).put(ascii("mdat"));
        }
        return data;
    }

    JsonObject store(String key, byte[] data) throws Failure, IOException {
        Path p = file(key);
        if (p == null) {
            throw new Failure(400, "bad key");
        }
        Files.createDirectories(p.getParent());
        // An existing file is replaced in every case, whereas Qiniu refuses to overwrite a key
        // under a scope that names only the bucket.
        OutputStream out = Files.newOutputStream(p);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("hash", hash(data));
        return r;
    }

    private JsonObject chunkReply(String blockId, byte[] chunk) throws IOException {
        long offset = Files.size(blocks.resolve(blockId));
        CRC32 crc = new CRC32();
        crc.update(chunk);
        JsonObject r = new JsonObject();
        r.addProperty("ctx", blockId + "_" + offset);
        r.addProperty("checksum", hash(chunk));
        r.addProperty("crc32", crc.getValue());
        r.addProperty("offset", offset);
        r.addProperty("host", host);
        return r;
    }

    private static String upToken(String auth) throws Failure {
        if (auth == null || !auth.startsWith("UpToken ")) {
            throw new Failure(401, "bad token");
        }
        return auth.substring("UpToken ".length());
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headerStart = pos + delim.length + 2;
            int headerEnd = indexOf(body, blank, headerStart);
            int next = headerEnd < 0 ? -1 : indexOf(body, delim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            Matcher m = name.matcher(new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headerEnd + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Plain SHA-1 in URL-safe Base64, used for default keys and the hash field; Qiniu's etag puts
     * a prefix byte first and, above 4 MB, hashes the blocks' SHA-1s, so both differ from Qiniu's
     * for the same data.
     */
    private static String hash(byte[] data) {
        try {
            return b64(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
