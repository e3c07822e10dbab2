/*
 * Dispatches process lifecycle events to an AppOpenManager2: calls with onAny set are ignored,
 * only ON_START reaches mReceiver.onStart(), and every other event falls through with no effect.
 */
package com.evnera.bilmecelervecevaplari;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

@SuppressWarnings("ALL")
public class AppOpenManager2_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager2 mReceiver;

    AppOpenManager2_LifecycleAdapter(AppOpenManager2 receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is passed, its approveCall decides whether onStart runs; with no
            // logger it always runs.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
    }
}
