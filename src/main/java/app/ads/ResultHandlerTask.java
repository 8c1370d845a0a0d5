package app.ads;

import tasks.TimedTask;

/**
 * Queued by login; once pending tasks are flushed it reports code 0 with no data. Exceptions from
 * the callback are swallowed.
 */
final class ResultHandlerTask extends TimedTask {
    final ResultHandler callback;

    ResultHandlerTask(final ResultHandler callback) {
        super("rcn");
        this.callback = callback;
    }

    @Override
    public void execute() {
        try {
            callback.onResult(0, null);
        } catch (Exception e1) {
            e1.getMessage();
            e1.printStackTrace();
        }
    }
}
