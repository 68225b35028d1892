// Stand-in for the task completion listener of the Google Play services (b.a.a.b.g.c_2).
package b.a.a.b.g;

public interface c_2<T> {
    void a(h<T> task);
}
