/*
 * Stand-in for the operator backend's chip query (part of StandInBackend): the VID lookup and the
 * query page it names, on the same server, answered from the chips seeded in query.json.
 */
package standin.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

class QueryRoutes {
    static class Chip {
        String vid;
        String product;
        String batch;
        String skuAccessToken;
    }

    static class Unknown {
        int code;
        String message;
    }

    static class Seed {
        Unknown unknownVid;
        List<Chip> vids;
    }

    static void register(StandInBackend b) {
        Seed seed;
        try (InputStreamReader in = new InputStreamReader(
                QueryRoutes.class.getResourceAsStream("/standin/backend/query.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The lookup needs a login token; its page address is on the host the request came to.
        b.route("GET", "/operatorapi/vid/vidInfo", call -> {
            call.account();
            Chip chip = find(seed, call.query("vid"));
            String url = "http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/query/page?vid="
                    + URLEncoder.encode(chip.vid, StandardCharsets.UTF_8);
            return StandInBackend.obj("url", url, "skuAccessToken", chip.skuAccessToken);
        });
        b.route("GET", "/query/page", call -> {
            Chip chip = find(seed, call.query("vid"));
            String html = "<html><body><h1>" + chip.product + "</h1><p>VID " + chip.vid + "</p><p>Batch "
                    + chip.batch + "</p></body></html>";
            return new StandInBackend.Png(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }

    /** The seeded chip; any other VID (or none) fails with the seeded code and message. */
    private static Chip find(Seed seed, String vid) {
        for (Chip chip : seed.vids) {
            if (chip.vid.equals(vid)) {
                return chip;
            }
        }
        throw new StandInBackend.Fail(seed.unknownVid.code, seed.unknownVid.message);
    }
}
