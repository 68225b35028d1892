// Stand-in for the task class of the Google Play services (b.a.a.b.g.h): an operation that
// completes later on the main looper and then calls its completion listeners. The stand-in's
// operations always succeed.
package b.a.a.b.g;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class h<T> {
    private final List<c_2<T>> listeners = new ArrayList<>();
    private boolean complete;

    /** Adds a completion listener; it is called at once when the task has already completed. */
    public h<T> c(Activity activity, c_2<T> listener) {
        if (complete) {
            listener.a(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /** Whether the task succeeded. */
    public boolean q() {
        return complete;
    }

    /** The exception of a failed task: none here. */
    public Exception m() {
        return null;
    }

    /** Runs the work on the main looper later, then completes the task. */
    public void completeLater(final Runnable work) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                work.run();
                complete = true;
                for (c_2<T> listener : listeners) {
                    listener.a(h.this);
                }
                listeners.clear();
            }
        });
    }
}
