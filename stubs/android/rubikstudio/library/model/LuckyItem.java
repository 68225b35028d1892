// Stand-in for the lucky wheel library's item (rubikstudio.library.model.LuckyItem), a UI library
// that can't be had here.
package rubikstudio.library.model;

/** One wheel item: its text, its icon resource and its colour. */
public class LuckyItem {
    public String topText;
    public int icon;
    public int color;
}
