/*
 * Stand-in for the operator backend's collection paths (query a VID, check a child for bind or
 * split, bind, unbind), which cannot be had: collections and chips seeded from group.json (beside
 * this file), held per backend; /bind and /unbind change which collection a VID belongs to.
 */
package standin.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GroupRoutes {
    static final int MAY_BIND = 6000;
    static final int UNKNOWN_VID = 6001;
    static final int NOT_COLLECTION = 6002;
    static final int PRODUCT = 6003;
    static final int COLLECTION = 6004;
    static final int ALREADY_BOUND = 6006;
    static final int NOT_IN_COLLECTION = 6007;
    static final int LEVEL_NOT_BELOW = 6011;

    /** A collection or a chip; parent is the VID of the collection it is in, or null. */
    static class Item {
        String vid;
        boolean isCollection;
        String collectionName;
        int collectionLevel;
        String collectionLevelString;
        String skuName;
        String parent;
    }

    static class Seed {
        List<Item> items;
    }

    static class CheckBody {
        boolean bind;
        String groupVid;
        String childVid;
    }

    static class SubmitBody {
        String vid;
        List<String> vids;
    }

    private final Map<String, Item> items = new LinkedHashMap<>();

    static void register(StandInBackend b) {
        GroupRoutes group = new GroupRoutes();
        b.route("POST", "/query", group::query);
        b.route("POST", "/checkBindOrUnbindVid", group::check);
        b.route("POST", "/bind", group::bind);
        b.route("POST", "/unbind", TracingRoutes.unbind(b, group::unbind));
    }

    GroupRoutes() {
        try (InputStreamReader in = new InputStreamReader(
                GroupRoutes.class.getResourceAsStream("/standin/backend/group.json"), StandardCharsets.UTF_8)) {
            for (Item item : new Gson().fromJson(in, Seed.class).items) {
                items.put(item.vid, item);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The VID first (6004 for a collection), then, for a collection, what it holds now. */
    private Object query(StandInBackend.Call call) {
        call.account();
        String vid = call.body(SubmitBody.class).vid;
        Item item = items.get(vid);
        List<Object> answer = new ArrayList<>();
        if (item == null) {
            answer.add(StandInBackend.obj("code", UNKNOWN_VID, "vid", vid, "isCollection", false));
            return answer;
        }
        answer.add(describe(item));
        for (Item child : items.values()) {
            if (item.vid.equals(child.parent)) {
                answer.add(describe(child));
            }
        }
        return answer;
    }

    /** {code, info}: 6000 when the child may be bound into (or split from) the collection. */
    private Object check(StandInBackend.Call call) {
        call.account();
        CheckBody body = call.body(CheckBody.class);
        Item child = items.get(body.childVid);
        int code = checkChild(items.get(body.groupVid), child, body.bind);
        return StandInBackend.obj("code", code, "info", child == null ? null : describe(child));
    }

    private Object bind(StandInBackend.Call call) {
        call.account();
        SubmitBody body = call.body(SubmitBody.class);
        List<Item> children = checkAll(body, true);
        for (Item child : children) {
            child.parent = body.vid;
        }
        return null;
    }

    /** Splits vids out of the collection vid; without vids, takes vid out of its collection. */
    private Object unbind(StandInBackend.Call call) {
        call.account();
        SubmitBody body = call.body(SubmitBody.class);
        if (body.vids == null) {
            Item item = items.get(body.vid);
            if (item == null) {
                throw new StandInBackend.Fail(UNKNOWN_VID, "Unknown VID " + body.vid);
            }
            if (item.parent == null) {
                throw new StandInBackend.Fail(NOT_IN_COLLECTION, body.vid + " is in no collection");
            }
            item.parent = null;
            return null;
        }
        for (Item child : checkAll(body, false)) {
            child.parent = null;
        }
        return null;
    }

    /** Every child must pass the check before any is changed. */
    private List<Item> checkAll(SubmitBody body, boolean bind) {
        Item group = items.get(body.vid);
        List<Item> children = new ArrayList<>();
        if (body.vids != null) {
            for (String vid : body.vids) {
                Item child = items.get(vid);
                int code = checkChild(group, child, bind);
                if (code != MAY_BIND) {
                    throw new StandInBackend.Fail(code, "Cannot " + (bind ? "bind " : "split ") + vid);
                }
                children.add(child);
            }
        }
        return children;
    }

    private int checkChild(Item group, Item child, boolean bind) {
        if (group == null || child == null) {
            return UNKNOWN_VID;
        }
        if (!group.isCollection) {
            return NOT_COLLECTION;
        }
        if (child.collectionLevel >= group.collectionLevel) {
            return LEVEL_NOT_BELOW;
        }
        if (bind && child.parent != null) {
            return ALREADY_BOUND;
        }
        if (!bind && !group.vid.equals(child.parent)) {
            return NOT_IN_COLLECTION;
        }
        return MAY_BIND;
    }

    private static Map<String, Object> describe(Item item) {
        return StandInBackend.obj("code", item.isCollection ? COLLECTION : PRODUCT, "vid", item.vid,
                "isCollection", item.isCollection, "collectionName", item.collectionName,
                "collectionLevel", item.collectionLevel, "collectionLevelString", item.collectionLevelString,
                "skuName", item.skuName);
    }
}
