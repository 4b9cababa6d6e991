/*
 * Part of the stand-in for the app's operator backend: the tracing paths (track operations,
 * organizations, the check of a chip for a track, taking a chip out of its collection, and the
 * upload that records a track operation for each chip), seeded from tracing.json (beside this file).
 */
package standin.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TracingRoutes {
    static final int UNKNOWN_VID = 6001;
    static final int IN_COLLECTION = 6006;
    static final int UNKNOWN_TRACK = 6008;
    static final int NO_ORGANIZATION = 6009;
    static final String OUT = "OUT";

    private static final Map<StandInBackend, List<Map<String, Object>>> RECORDS = new WeakHashMap<>();

    static class Track {
        int track_id;
        String track_operation;
        String track_type;
    }

    static class Organization {
        int id;
        String name;
    }

    static class SeedCollection {
        String vid;
        List<String> children;
    }

    /** tracing.json's shape. */
    static class Seed {
        List<Track> tracks;
        List<Organization> organizations;
        List<String> chips;
        List<SeedCollection> collections;
    }

    static class TrackVid {
        String vid;
        int trackId;
    }

    static class CollectionSubmit {
        String vid;
        List<String> vids;
    }

    static class Upload {
        int trackId;
        List<String> vids;
        int orgId;
        Map<String, String> location;
        String requestId;
        boolean usedLocation;
    }

    static void register(StandInBackend b) {
        Seed seed;
        try (InputStreamReader in = new InputStreamReader(
                TracingRoutes.class.getResourceAsStream("/standin/backend/tracing.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        CollectionsState collections = CollectionsState.of(b);
        collections.chips.addAll(seed.chips);
        for (SeedCollection c : seed.collections) {
            collections.bind(c.vid, c.children);
        }
        List<Map<String, Object>> records = new ArrayList<>();
        synchronized (RECORDS) {
            RECORDS.put(b, records);
        }

        b.route("POST", "/trackOp/list", call -> {
            call.account();
            return StandInBackend.obj("list", seed.tracks);
        });
        b.route("POST", "/org/list", call -> {
            call.account();
            return StandInBackend.obj("list", seed.organizations);
        });
        b.route("POST", "/checkSingleTrackVid", call -> {
            call.account();
            TrackVid request = call.body(TrackVid.class);
            track(seed, request.trackId);
            List<String> success = new ArrayList<>();
            List<Object> failed = new ArrayList<>();
            Integer error = vidError(collections, request.vid);
            if (error == null) {
                success.add(request.vid);
            } else {
                failed.add(StandInBackend.obj("vid", request.vid, "error_code", error));
            }
            return StandInBackend.obj("success", success, "failed", failed);
        });
        b.route("POST", "/trackonChain", call -> {
            StandInBackend.Account account = call.account();
            Upload request = call.body(Upload.class);
            Track track = track(seed, request.trackId);
            Organization organization = null;
            for (Organization o : seed.organizations) {
                if (o.id == request.orgId) {
                    organization = o;
                }
            }
            if (OUT.equals(track.track_type) && organization == null) {
                throw new StandInBackend.Fail(NO_ORGANIZATION, "An outbound operation needs an organization");
            }
            String location = request.usedLocation && request.location != null ? request.location.get("location") : null;
            List<String> success = new ArrayList<>();
            List<Object> failed = new ArrayList<>();
            for (String vid : request.vids) {
                Integer error = vidError(collections, vid);
                if (error != null) {
                    failed.add(StandInBackend.obj("vid", vid, "error_code", error));
                    continue;
                }
                success.add(vid);
                records.add(StandInBackend.obj("vid", vid, "trackId", track.track_id,
                        "trackOperation", track.track_operation, "orgId", organization == null ? -1 : organization.id,
                        "location", location, "requestId", request.requestId, "userId", account.userId));
            }
            return StandInBackend.obj("success", success, "failed", failed);
        });
    }

    /**
     * POST /unbind, which the group area serves too (GroupRoutes registers it with this): a VID
     * bound to a collection of this state, sent alone, is taken out of it; any other body goes to
     * the group area's handler.
     */
    static StandInBackend.Handler unbind(StandInBackend b, StandInBackend.Handler group) {
        CollectionsState collections = CollectionsState.of(b);
        return call -> {
            call.account();
            CollectionSubmit request = call.body(CollectionSubmit.class);
            String collection = collections.collectionOf(request.vid);
            if (request.vids != null || collection == null) {
                return group.handle(call);
            }
            collections.unbind(collection, request.vid);
            return null;
        };
    }

    /** The track operations recorded so far, one per VID: vid, trackId, trackOperation, orgId, location, requestId, userId. */
    public static List<Map<String, Object>> records(StandInBackend backend) {
        synchronized (backend) {
            synchronized (RECORDS) {
                return new ArrayList<>(RECORDS.get(backend));
            }
        }
    }

    private static Track track(Seed seed, int trackId) {
        for (Track track : seed.tracks) {
            if (track.track_id == trackId) {
                return track;
            }
        }
        throw new StandInBackend.Fail(UNKNOWN_TRACK, "Unknown track operation");
    }

    /** Why the VID cannot be traced, or null when it can. */
    private static Integer vidError(CollectionsState collections, String vid) {
        if (!collections.chips.contains(vid)) {
            return UNKNOWN_VID;
        }
        return collections.collectionOf(vid) != null ? IN_COLLECTION : null;
    }
}
