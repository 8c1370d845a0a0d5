/*
 * Immutable lookup from language to a map of module name to split file name, used to find which
 * split files serve a given set of modules in each language.
 */
package splitinstall;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ModuleSplitMap {
    private final Map splits;

    ModuleSplitMap(Map map) {
        this.splits = map;
    }

    /**
     * Every language appears in the result, with an empty set when none of the requested modules
     * has a split for it. Example: {de: {a: a.de, b: b.de}} with modules [a] gives {de: {a.de}}.
     * The returned HashMap is mutable, but each set inside it is unmodifiable.
     */
    public final HashMap getSplitsFor(Collection moduleNames) {
        HashMap result = new HashMap();
        Map all = this.splits;
        for (String language : (Set<String>) all.keySet()) {
            Set splits;
            if (!all.containsKey(language)) {
                splits = (Set) Collections.emptySet();
            } else {
                HashSet matching = new HashSet();
                for (Map.Entry mapEntry : (Set<Map.Entry>) ((Map) all.get(language)).entrySet()) {
                    if (moduleNames.contains(mapEntry.getKey())) {
                        matching.add((String) mapEntry.getValue());
                    }
                }
                splits = Collections.unmodifiableSet(matching);
            }
            result.put(language, splits);
        }
        return result;
    }
}
