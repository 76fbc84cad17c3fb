package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in routes of the app's services (part of the stand-in backend, StubServer): the latest
 * version's apk that the version check points at; the client log server, which keeps the events
 * the app sends with its key (the app's channel).
 */
public final class ServicesRoutes {

    private ServicesRoutes() {
    }

    static void register(StubServer s) throws Exception {
        JSONObject latest = s.seed.getJSONObject("latestVersion");
        s.files.put(apkPath(latest), apk(latest));
        JSONArray clientLogs = new JSONArray();
        s.seed.put("clientLogs", clientLogs);
        s.route((p, ex) -> {
            if (!p.optString("securityKey").equals(p.optString("channel"))) {
                throw new StubServer.Fail(20000, "签名错误");
            }
            JSONArray list = p.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                clientLogs.put(list.getJSONObject(i));
            }
            return StubServer.ok(new JSONObject().put("count", list.length()));
        }, "/common/client-log/upload");
    }

    /** A test's own call: the client log events that the last started server took, in order. */
    public static JSONArray clientLogs() throws Exception {
        return StubServer.current.seed.getJSONArray("clientLogs");
    }

    /** A test's own call: sets a field of the online config that the last started server hands out. */
    public static void setConfig(String key, Object value) throws Exception {
        StubServer.current.seed.getJSONObject("config").put(key, value);
    }

    /** Where the stand-in serves the version's apk. */
    static String apkPath(JSONObject version) throws Exception {
        return "/download/student-" + version.getString("versionName") + ".apk";
    }

    /** The stand-in's apk of the version: a zip, as an apk is, holding the version's answer as version.json. */
    static byte[] apk(JSONObject version) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.json"));
            zip.write(version.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
