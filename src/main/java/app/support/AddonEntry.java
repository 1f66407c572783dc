/*
 * Holds an addon's title and enabled flag behind read-only getters.
 */
package app.support;

public class AddonEntry extends GraphRequestBatch {

    private String title;
    private boolean enabled;

    public final String getTitle() {
        return title;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
