/*
 * Schedules a periodic job whose only work is starting ForegroundService. startJob must be called
 * once to register the job; the scheduler then runs onStartJob about every 15 minutes.
 */
package com.garrilix.keep.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

/** Keep-alive: a periodic job that starts the foreground service again. */
public class JlJobService extends JobService {
    private static final int JOB_ID = 1001;

    public static void startJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling again with the same JOB_ID replaces the earlier job instead of adding a
        // second one; 15 * 60 * 1000 ms is 15 minutes.
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, JlJobService.class))
                .setPeriodic(15 * 60 * 1000L)
                .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        ContextCompat.startForegroundService(this, new Intent(this, ForegroundService.class));
        // Returns false because the work is finished once the start request is sent, so the job
        // ends at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
