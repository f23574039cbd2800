/*
 * Kind of keyboard source behind a match. MAIN_KEYBOARD also marks the case where nothing matched.
 */
package app.keyboard.match.type;

public enum MatchType {
    MAIN_KEYBOARD,
    PRE_INSTALL_KEYBOARD,
    THEME_KEYBOARD
}
