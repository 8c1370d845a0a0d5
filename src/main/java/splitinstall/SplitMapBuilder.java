/*
 * Collects language to module to split file entries and freezes them into a ModuleSplitMap.
 */
package splitinstall;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SplitMapBuilder {
    private final HashMap modules = new HashMap();

    /**
     * A repeated module and language pair overwrites the earlier split name.
     */
    public final void put(String moduleName, String language, String splitFileName) {
        HashMap hashMap = this.modules;
        if (!hashMap.containsKey(language)) {
            hashMap.put(language, new HashMap());
        }
        ((Map) hashMap.get(language)).put(moduleName, splitFileName);
    }

    /**
     * Each inner map is copied, so later puts on this builder do not change a map already built.
     */
    public final ModuleSplitMap build() {
        HashMap hashMap = new HashMap();
        for (Map.Entry mapEntry : (Set<Map.Entry>) this.modules.entrySet()) {
            hashMap.put((String) mapEntry.getKey(), Collections.unmodifiableMap(new HashMap((Map) mapEntry.getValue())));
        }
        return new ModuleSplitMap(Collections.unmodifiableMap(hashMap));
    }
}
