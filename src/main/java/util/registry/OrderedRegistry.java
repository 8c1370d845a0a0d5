/*
 * Abstract base holding an insertion-ordered LinkedHashMap. The map is created empty per instance
 * and getEntries returns that same map. EmptyRegistry supplies one shared instance.
 */
package util.registry;

import java.util.LinkedHashMap;

public abstract class OrderedRegistry {
	private final LinkedHashMap entries;

	public static final class EmptyRegistry extends OrderedRegistry {
		public static final EmptyRegistry INSTANCE = new EmptyRegistry();
	}

	public interface TypeMarker<T> {
	}

	public OrderedRegistry() {
		entries = new LinkedHashMap();
	}

	public final LinkedHashMap getEntries() {
		return entries;
	}
}
