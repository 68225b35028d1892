// Stand-in for the Vungle ad SDK's play callback (com.vungle.warren.PlayAdCallback).
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void g(String id);

    void b(String id);

    void d(String id);

    void e(String id);

    void f(String id);

    void onError(String id, VungleException exception);

    void onAdEnd(String id, boolean completed, boolean clicked);
}
