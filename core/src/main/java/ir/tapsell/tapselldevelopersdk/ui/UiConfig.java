/*
 * Holds a theme setting, either light or dark, that defaults to dark.
 */
package ir.tapsell.tapselldevelopersdk.ui;

import ir.tapsell.tapselldevelopersdk.NoProguard;

public class UiConfig implements NoProguard{

    public UiConfig() {

    }
    public static final int LIGHT_THEME = 1;
    public static final int DARK_THEME = 2;
    public static final int DEFAULT_THEME = DARK_THEME;

    private int theme = DEFAULT_THEME;

    public int getTheme() {
        return theme;
    }

    /**
     * Returns this so calls can be chained; any int is stored without checking it against the two
     * constants.
     */
    public UiConfig setTheme(int theme) {
        this.theme = theme;
        return this;
    }
}
