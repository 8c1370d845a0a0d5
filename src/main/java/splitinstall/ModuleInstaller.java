/*
 * Contract for installing a list of modules and reporting progress through a SplitCallback.
 */
package splitinstall;

import java.util.List;

public interface ModuleInstaller {
    void installModules(List list, SplitCallback splitCallback);
}
