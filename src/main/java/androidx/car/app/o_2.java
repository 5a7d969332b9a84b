package androidx.car.app;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import pelnoto.car.GroupMembersScreen;

/** Lifecycle observer of a car screen; kind 1 is GroupMembersScreen's. */
public final class o_2 implements DefaultLifecycleObserver {
    public final Object screen;

    public o_2(int kind, Object screen) {
        this.screen = screen;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // The map screen is gone: no more loads and no more 5 s reloads.
        GroupMembersScreen map = (GroupMembersScreen) screen;
        map.executor.shutdownNow();
        map.scheduler.shutdownNow();
    }
}
