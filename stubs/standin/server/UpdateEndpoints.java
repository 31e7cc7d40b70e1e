/*
 * Stand-in for the client update server (what the update SDK stand-in, com.baidu.clientupdate,
 * asks): /clientupdate/check answers status 1 with the version and change log when a published
 * version is newer than the app's (versionname, compared number by number), else status 0;
 * /clientupdate/download answers the published package's bytes. Nothing is published until a
 * caller publishes a version.
 */
package standin.server;

import org.json.JSONObject;

public final class UpdateEndpoints {

    private static volatile String version;
    private static volatile String changelog;
    private static volatile byte[] apk;

    private UpdateEndpoints() {
    }

    static void register() {
        PassportServer.route("/clientupdate/check", UpdateEndpoints::check);
        PassportServer.route("/clientupdate/download", UpdateEndpoints::download);
    }

    /** Publishes a version with its change log and package; null withdraws what was published. */
    public static synchronized void publish(String newVersion, String newChangelog, byte[] newApk) {
        version = newVersion;
        changelog = newChangelog;
        apk = newApk;
    }

    static synchronized PassportServer.Response check(PassportServer.Request request) throws Exception {
        JSONObject json = new JSONObject().put("status", "0");
        if (version != null && newer(version, String.valueOf(request.get("versionname")))) {
            json.put("status", "1").put("version", version).put("changelog", changelog);
        }
        return PassportServer.Response.json(json.toString());
    }

    static synchronized PassportServer.Response download(PassportServer.Request request) {
        if (version == null || !version.equals(request.get("version"))) {
            return new PassportServer.Response(404, "text/plain", "not published".getBytes());
        }
        return new PassportServer.Response(200, "application/vnd.android.package-archive", apk);
    }

    /** Whether version a is above b, comparing their dotted numbers in turn. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong("0" + x[i].replaceAll("\\D", "")) : 0;
            long q = i < y.length ? Long.parseLong("0" + y[i].replaceAll("\\D", "")) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }
}
