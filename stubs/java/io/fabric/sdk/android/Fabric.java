// Stand-in for Fabric: keeps the first instance it is started with (its kits, app identifier and debug flag); sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final List<Kit> kits;
    private final String appIdentifier;
    private final boolean debuggable;

    private Fabric(List<Kit> kits, String appIdentifier, boolean debuggable) {
        this.kits = kits;
        this.appIdentifier = appIdentifier;
        this.debuggable = debuggable;
    }

    public static Fabric with(Context context, Kit... kits) {
        return with(new Builder(context).kits(kits).build());
    }

    /** As in the real library, only the first call takes effect; later ones return that instance. */
    public static synchronized Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
        }
        return singleton;
    }

    public static class Builder {
        private List<Kit> kits = Collections.emptyList();
        private String appIdentifier;
        private boolean debuggable;

        public Builder(Context context) {
            appIdentifier = context.getPackageName();
        }

        public Builder kits(Kit... kits) {
            this.kits = Collections.unmodifiableList(Arrays.asList(kits));
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, appIdentifier, debuggable);
        }
    }
}
