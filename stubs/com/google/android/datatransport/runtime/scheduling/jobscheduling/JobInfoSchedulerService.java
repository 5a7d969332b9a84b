// Stand-in for Google's datatransport JobInfoSchedulerService (not served): a JobService
// (TaskRunnable kind 3 finishes its job) and its static f.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobService;

public abstract class JobInfoSchedulerService extends JobService {
    public static int f;
}
