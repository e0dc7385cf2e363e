/*
 * Plain holder for a theme entry's icon, name and switch key strings, plus prefix constants
 * visible to subclasses and the package.
 */
package dallavan.com.lockscreen_newfree.adapter;

public class ThemeItem {
    protected static final String ICON_PREFIX = "Icon_";
    protected static final String SWITCH_PREFIX = "Myswich_";
    protected static final String NAME_PREFIX = "Name_";

    protected String icon;
    protected String name;
    protected String switchKey;
}
