package work;

import androidx.work.Data;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.utils.futures.SettableFuture;

import java.util.UUID;

import taskexecutor.TaskExecutor;
import workmanager.Logger;
import workmanager.ProgressUpdater;

/**
 * Queues progress updates for a work spec onto the background executor instead of writing them on
 * the caller's thread.
 */
public final class WorkProgressUpdater implements ProgressUpdater {

    public static final int INITIAL_STATE = 0;

    final WorkDatabase database;
    final TaskExecutor taskExecutor;

    static {
        Logger.tagWithPrefix("WorkProgressUpdater");
    }

    public WorkProgressUpdater(WorkDatabase database, TaskExecutor taskExecutor) {
        this.database = database;
        this.taskExecutor = taskExecutor;
    }

    @Override
    public SettableFuture<Void> updateProgress(final UUID workSpecId, final Data progress) {
        SettableFuture<Void> future = SettableFuture.create();

        Runnable runnable = new UpdateProgressRunnable(this, workSpecId, progress, future);
        taskExecutor.executeOnBackgroundThread(runnable);
        return future;
    }
}
