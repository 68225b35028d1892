// Stand-in for the lucky wheel library's item holder (rubikstudio.library.e), a UI library that
// can't be had here.
package rubikstudio.library;

public class e {
    /** One wheel item: its text, its icon resource and its colour. */
    public static class a_2 {
        public String a;
        public int c;
        public int d;
    }
}
