package splitinstall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A request to install feature modules, by module name. */
public final class WorkRequestFactory {

    private final List<String> modules;

    private WorkRequestFactory(List<String> modules) {
        this.modules = Collections.unmodifiableList(new ArrayList<>(modules));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getModuleNames() {
        return modules;
    }

    public static final class Builder {
        private final List<String> modules = new ArrayList<>();

        public Builder addModule(String name) {
            modules.add(name);
            return this;
        }

        public WorkRequestFactory build() {
            return new WorkRequestFactory(modules);
        }
    }
}
