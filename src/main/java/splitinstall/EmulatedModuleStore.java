/*
 * Keeps a set of module names under one key in a private SharedPreferences file, and lets callers
 * read the set, empty it or drop selected names. Every access locks on the class object, so all
 * instances in the process take turns on the shared file.
 */
package splitinstall;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class EmulatedModuleStore {

  private final Context context;

  public EmulatedModuleStore(Context context) {
    this.context = context;
  }

  public final Set getModules() {
    Set modules;
    synchronized (EmulatedModuleStore.class) {
      try {
        // Mode 0 is Context.MODE_PRIVATE. A missing key gives the empty default, and any read
        // error also gives an empty set instead of throwing.
        modules = context.getSharedPreferences("playcore_split_install_internal", 0)
            .getStringSet("modules_to_uninstall_if_emulated", new HashSet<>());
        if (modules == null) {
          modules = new HashSet<>();
        }
      } catch (Exception e) {
        modules = new HashSet<>();
      }
    }
    return modules;
  }

  public final void clearModules() {
    synchronized (EmulatedModuleStore.class) {
      // Stores an empty set instead of removing the key; apply writes asynchronously.
      context.getSharedPreferences("playcore_split_install_internal", 0).edit().putStringSet("modules_to_uninstall_if_emulated", new HashSet<>()).apply();
    }
  }

  final void removeModules(ArrayList modulesToRemove) {
    synchronized (EmulatedModuleStore.class) {
      // Calling getModules inside this block works because Java monitors are reentrant. Example:
      // with {a, b} stored, removing [b, c] writes {a}, while removing [c] writes nothing.
      Set currentModules = getModules();
      HashSet remainingModules = new HashSet();
      boolean didRemove = false;
      for (String module : (Set<String>) currentModules) {
        if (modulesToRemove.contains(module)) {
          didRemove = true;
        } else {
          remainingModules.add(module);
        }
      }
      // Only write back when something was actually removed.
      if (didRemove) {
        try {
          context.getSharedPreferences("playcore_split_install_internal", 0).edit().putStringSet("modules_to_uninstall_if_emulated", remainingModules).apply();
        } catch (Exception e) {
        }
      }
    }
  }

}
