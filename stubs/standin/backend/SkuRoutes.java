/*
 * Stand-in for the operator backend's SKU paths, which cannot be had: the paged SKU search and the
 * check and recording of chip-to-SKU bindings, over the SKUs, chip VIDs and bindings seeded from
 * sku.json (beside this file).
 */
package standin.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class SkuRoutes {
    /** error_code of a failed VID: the backend knows no chip with this VID. */
    static final int UNKNOWN_VID = 6001;
    /** error_code of a failed VID: the chip is already bound to a SKU (a code no other path uses). */
    static final int VID_ALREADY_BOUND = 6005;
    static final int UNKNOWN_SKU = 6003;

    static class Sku {
        String skuNumber;
        String skuCode;
        String skuName;
        String imagePath;
        List<Map<String, String>> extraInfo;
    }

    static class Seed {
        List<Sku> skus;
        Set<String> chips;
        /** VID to the skuNumber it is bound to. */
        Map<String, String> bindings;
    }

    static class SearchBean {
        String keyword;
        int page;
        int size;
    }

    static class BatchUploadBody {
        String vid;
        List<String> vids;
        String skuNumber;
        String requestId;
    }

    static void register(StandInBackend b) {
        Seed seed;
        try (InputStreamReader in = new InputStreamReader(
                SkuRoutes.class.getResourceAsStream("/standin/backend/sku.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        b.route("POST", "/sku/list", call -> {
            call.account();
            SearchBean search = call.body(SearchBean.class);
            String keyword = search.keyword == null ? "" : search.keyword.trim().toLowerCase(Locale.ROOT);
            List<Sku> found = new ArrayList<>();
            for (Sku sku : seed.skus) {
                if ((sku.skuName + " " + sku.skuCode + " " + sku.skuNumber).toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(sku);
                }
            }
            int from = Math.min(Math.max(search.page - 1, 0) * search.size, found.size());
            int to = Math.min(from + search.size, found.size());
            return StandInBackend.obj("total", found.size(), "skuInfos", found.subList(from, to));
        });
        b.route("POST", "/bindSkuCheckVid", call -> {
            call.account();
            return check(seed, List.of(call.body(BatchUploadBody.class).vid), null);
        });
        b.route("POST", "/bindSku", call -> {
            call.account();
            BatchUploadBody body = call.body(BatchUploadBody.class);
            boolean skuKnown = false;
            for (Sku sku : seed.skus) {
                skuKnown |= sku.skuNumber.equals(body.skuNumber);
            }
            if (!skuKnown) {
                throw new StandInBackend.Fail(UNKNOWN_SKU, "Unknown SKU");
            }
            return check(seed, body.vids, body.skuNumber);
        });
    }

    /**
     * BatchChips {success, failed: [{vid, error_code}]} for the VIDs; with a skuNumber, each VID
     * that passes is bound to it.
     */
    private static Object check(Seed seed, List<String> vids, String skuNumber) {
        List<String> success = new ArrayList<>();
        List<Object> failed = new ArrayList<>();
        for (String vid : vids) {
            if (!seed.chips.contains(vid)) {
                failed.add(StandInBackend.obj("vid", vid, "error_code", UNKNOWN_VID));
            } else if (seed.bindings.containsKey(vid)) {
                failed.add(StandInBackend.obj("vid", vid, "error_code", VID_ALREADY_BOUND));
            } else {
                if (skuNumber != null) {
                    seed.bindings.put(vid, skuNumber);
                }
                success.add(vid);
            }
        }
        return StandInBackend.obj("success", success, "failed", failed);
    }
}
