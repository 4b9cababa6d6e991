/*
 * Stand-in backend paths of the settings area, standing for the version service and the terms
 * page: POST /api/v1/version compares the app's version from the request to the latest release
 * seeded in settings.json (beside this file) and points at that release's APK, which is served too
 * (a zip built from the seed); the terms page is served at its seeded path.
 */
package standin.backend;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class SettingsRoutes {
    static final int UNKNOWN_APP = 100020;

    static class Release {
        String appId;
        String appSecret;
        String latestVersion;
        String minVersion;
        String description;
    }

    static class Terms {
        String path;
        String title;
        String text;
    }

    static class Seed {
        Release release;
        Terms terms;
    }

    static void register(StandInBackend b) {
        Seed seed;
        try (InputStreamReader in = new InputStreamReader(
                SettingsRoutes.class.getResourceAsStream("/standin/backend/settings.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Release release = seed.release;
        byte[] apk = apk(release.latestVersion);
        String apkPath = "/download/app-" + release.latestVersion + ".apk";
        b.route("POST", "/api/v1/version", call -> {
            Map<?, ?> request = call.body(Map.class);
            if (!release.appId.equals(request.get("appId")) || !release.appSecret.equals(request.get("appSecret"))) {
                throw new StandInBackend.Fail(UNKNOWN_APP, "Unknown app");
            }
            String version = String.valueOf(request.get("version"));
            return StandInBackend.obj("hasUpdate", compare(version, release.latestVersion) < 0,
                    "mustUpdate", compare(version, release.minVersion) < 0,
                    "versionName", release.latestVersion, "description", release.description,
                    "downloadUrl", "http://" + call.exchange.getRequestHeaders().getFirst("Host") + apkPath,
                    "md5", md5(apk));
        });
        b.route("GET", apkPath, call -> new StandInBackend.Png(apk, "application/vnd.android.package-archive"));
        String page = "<html><head><title>" + seed.terms.title + "</title></head><body><h1>" + seed.terms.title
                + "</h1><p>" + seed.terms.text + "</p></body></html>";
        b.route("GET", seed.terms.path,
                call -> new StandInBackend.Png(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
    }

    /** Dotted versions compared part by part as numbers ("1.10.0" is after "1.9.2"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** The release's package: a zip holding its version. */
    private static byte[] apk(String version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) throws NoSuchAlgorithmException {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
