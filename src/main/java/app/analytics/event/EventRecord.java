/*
 * Holds one analytics event (layout, item, operation type and a parameter map) and sends it to
 * AnalyticsManager as a realtime event when report is called. The constructors can stamp the
 * creation time into the parameters, so an event reported later still carries the moment it was
 * built.
 */
package app.analytics.event;

import app.analytics.AnalyticsManager;

public class EventRecord {
    private String layout;
    private String item;
    private String opertype;
    private AnalyticsManager.EventParams extra;

    public EventRecord(String layout, String item, String opertype, AnalyticsManager.EventParams extra) {
        this(true, layout, item, opertype, extra);
    }

    /**
     * Adds the realtime flag to the parameter map in place before sending, so extra must not be
     * null, and each call sends the same, already-flagged map again.
     */
    public void report() {
        this.extra.put("realtime_event", "1");
        AnalyticsManager.getInstance().logRealtimeEvent(this.layout, this.item, this.opertype, this.extra);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("layout=");
        sb.append(this.layout);
        sb.append(" item=");
        sb.append(this.item);
        sb.append(" opertype=");
        sb.append(this.opertype);
        sb.append(" extra=");
        sb.append(this.extra.toString());
        return sb.toString();
    }

    /**
     * With addTime true, the current epoch milliseconds are written under "time", replacing any
     * value already there; the four-argument constructor always takes this path.
     */
    public  EventRecord(boolean addTime, String layout, String item, String opertype, AnalyticsManager.EventParams extra) {
        this.layout = layout;
        this.item = item;
        this.opertype = opertype;
        this.extra = extra;
        if (addTime) {
            this.extra.put("time", String.valueOf(System.currentTimeMillis()));
        }
    }
}
