/*
 * Part of the stand-in for the app's operator backend: the chips it knows and the collections (a
 * collection VID and the chip VIDs bound to it) of one StandInBackend, shared by every area's paths
 * that read or change them (tracing's check and unbind, group's bind and split). Each area adds its
 * seeded chips and collections.
 */
package standin.backend;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class CollectionsState {
    private static final Map<StandInBackend, CollectionsState> STATES = new WeakHashMap<>();

    /** Every chip VID known, bound or not. */
    final Set<String> chips = new LinkedHashSet<>();
    /** Collection VID -> the VIDs bound to it. */
    final Map<String, Set<String>> children = new LinkedHashMap<>();

    static synchronized CollectionsState of(StandInBackend backend) {
        return STATES.computeIfAbsent(backend, b -> new CollectionsState());
    }

    void bind(String collection, Collection<String> vids) {
        chips.addAll(vids);
        children.computeIfAbsent(collection, c -> new LinkedHashSet<>()).addAll(vids);
    }

    /** The collection the VID is bound to, or null. */
    String collectionOf(String vid) {
        for (Map.Entry<String, Set<String>> entry : children.entrySet()) {
            if (entry.getValue().contains(vid)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Takes the VID out of the collection; false when it was not bound to it. */
    boolean unbind(String collection, String vid) {
        Set<String> vids = children.get(collection);
        return vids != null && vids.remove(vid);
    }
}
