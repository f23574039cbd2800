/*
 * Immutable outcome of one match resolution: a state code from 1 to 4, the chosen keyboard package
 * (which may be empty) and the kind of source that produced it.
 */
package app.keyboard.match;

import app.keyboard.match.type.MatchType;

public class MatchResult {
    private final String packageName;
    private final int state;
    private final MatchType type;

    public MatchResult(int state, String packageName, MatchType type) {
        this.state = state;
        this.packageName = packageName;
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getState() {
        return state;
    }

    public MatchType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Labels use m-prefixed field names, and a null type prints as the word null.
        return "StateHolder{" +
                "mState=" + state +
                ", mPackageName='" + packageName + '\'' +
                ", mType=" + (type == null ? "null" : type.name()) +
                '}';
    }
}
