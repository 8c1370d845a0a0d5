/*
 * Keeps one shared tracker that binds and unbinds Android services, recording each bound
 * ServiceConnection in a concurrent map so that unbinding can find it again. bindService and
 * bindServiceWithExecutor both go through bindInternal. bindInternal first refuses a target
 * package flagged as stopped. It then either binds an UntrackedConnection directly, or records the
 * connection, binds, and drops the record if binding fails or throws. unbindService removes the
 * record whether or not the platform unbind succeeds, and absorbs the errors raised for unknown or
 * already unbound connections.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import common.Checks;
import common.UntrackedConnection;

import wrappers.PackageWrappers;

public final class ConnectionTracker {
    private static volatile ConnectionTracker instance;
    private static final Object lock = new Object();
    /**
     * Each tracked connection is mapped to itself; the entry is added just before binding and
     * removed on a failed bind or on unbind.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    private ConnectionTracker() {
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the instance is set, and the
     * second null check inside the lock stops two racing first callers from each creating an
     * instance.
     */
    public static ConnectionTracker getInstance() {
        if (ConnectionTracker.instance == null) {
            Object monitor = ConnectionTracker.lock;
            synchronized (monitor) {
                if (ConnectionTracker.instance == null) {
                    ConnectionTracker.instance = new ConnectionTracker();
                }
            }
        }

        ConnectionTracker tracker = ConnectionTracker.instance;
        Checks.checkNotNull(tracker);
        return tracker;
    }

    private final boolean bindInternal(Context context, String name, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        boolean bound;
        // Only an intent with an explicit component gets the stopped-package test; an intent
        // without one skips it.
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            // A missing package throws NameNotFoundException, which is swallowed, so the bind is
            // still attempted.
            try {
                // 0x200000 is ApplicationInfo.FLAG_STOPPED: a stopped package is not bound
                if ((PackageWrappers.of(context).getApplicationInfo(0, packageName).flags & 2097152) != 0) {
                    return false;
                }
            }
            catch (PackageManager.NameNotFoundException e) {
            }
        }

        // Untracked connections never enter the map, so unbindService later sends them straight to
        // the platform.
        if ((connection instanceof UntrackedConnection)) {
            if (executor == null) {
                executor = null;
            }

            // The Executor overload of bindService exists only from API 29; below that, or when no
            // executor was given, the three-argument form is used and the executor is ignored.
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                return context.bindService(intent, flags, executor, connection);
            }
            else {
                return context.bindService(intent, connection, flags);
            }
        }

        ConcurrentHashMap map = this.connections;
        // putIfAbsent keeps any earlier entry instead of overwriting it; a null connection throws
        // NullPointerException here, since ConcurrentHashMap rejects null keys.
        ServiceConnection existing = (ServiceConnection) map.putIfAbsent(connection, connection);
        if (existing != null && connection != existing) {
            String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, name, intent.getAction());
        }

        if (executor == null) {
            executor = null;
        }

        try {
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                bound = context.bindService(intent, flags, executor, connection);
            }
            else {
                bound = context.bindService(intent, connection, flags);
            }
        }
        catch (Throwable e) {
            // Two-argument remove drops the entry only if it still maps to this connection, then
            // the original throwable is rethrown.
            map.remove(connection, connection);
            throw e;
        }

        // A false result means nothing was bound, so the record is dropped and a later
        // unbindService falls through to the direct platform call.
        if (!bound) {
            map.remove(connection, connection);
        }

        return bound;
    }

    @ResultIgnorabilityUnspecified
    public final boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        // The context's class name serves as the name and no executor is passed, so this path
        // always uses the three-argument platform bind.
        String name = context.getClass().getName();
        return this.bindInternal(context, name, intent, connection, flags, null);
    }

    public final void unbindService(Context context, ServiceConnection connection) {
        // A tracked connection found in the map is unbound through its stored value; anything
        // else, including a tracked connection with no entry, goes to the direct call below.
        if (!(connection instanceof UntrackedConnection)) {
            ConcurrentHashMap map = this.connections;
            if (map.containsKey(connection)) {
                try {
                    ServiceConnection tracked = (ServiceConnection) map.get(connection);
                    try {
                        // IllegalArgumentException, IllegalStateException and
                        // NoSuchElementException are swallowed, so unbinding twice has no visible
                        // effect.
                        context.unbindService(tracked);
                    }
                    catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                        RuntimeException ignored = e;
                    }
                }
                finally {
                    // Runs even if unbind throws some other exception, so the record never
                    // outlives an unbind attempt.
                    map.remove(connection);
                }

                return;
            }
        }

        try {
            context.unbindService(connection);
        }
        catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
        }
    }

    @ResultIgnorabilityUnspecified
    public final boolean bindServiceWithExecutor(Context context, String name, Intent intent, ServiceConnection connection, Executor executor) {
        // Passes the fixed flags 4225 in place of caller-supplied flags; the executor is used only
        // on API 29 and above.
        return this.bindInternal(context, name, intent, connection, 4225, executor);
    }
}
