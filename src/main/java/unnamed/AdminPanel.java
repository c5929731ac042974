/*
 * Contract for panels that can be disposed directly or scheduled for later disposal.
 */
package unnamed;

public interface AdminPanel {
    public void scheduleDispose();

        public void dispose();
}
