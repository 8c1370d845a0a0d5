/*
 * Contract for handling intents, running scheduled jobs and stopping a job by id.
 */
package app.measurement;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobHandler {
    void handleIntent(Intent intent);

    void handleJob(JobParameters jobParameters);

    boolean stopJob(int jobId);
}
