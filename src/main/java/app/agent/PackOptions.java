/*
 * Holds an enabled flag, off by default, and a count, zero by default, as public fields with plain
 * setters.
 */
package app.agent;

public class PackOptions {
    public boolean enabled = false;
    public int count = 0;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
