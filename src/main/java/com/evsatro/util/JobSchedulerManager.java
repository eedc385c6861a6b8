package com.evsatro.util;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evsatro.services.PlayerMusicService;

/**
 * 用 JobScheduler 定时（每分钟）拉起保活服务 PlayerMusicService
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerManager {

    private static final int JOB_ID = 1;
    private static JobSchedulerManager mJobManager;
    private final Context mContext;
    private final JobScheduler mJobScheduler;

    private JobSchedulerManager(Context context) {
        mContext = context.getApplicationContext();
        mJobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public static JobSchedulerManager getJobSchedulerInstance(Context context) {
        if (mJobManager == null) {
            mJobManager = new JobSchedulerManager(context);
        }
        return mJobManager;
    }

    public void startJobScheduler() {
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(mContext, AliveJobService.class))
                .setPeriodic(60 * 1000)
                .setPersisted(false)
                .build();
        mJobScheduler.schedule(job);
    }

    public void stopJobScheduler() {
        mJobScheduler.cancel(JOB_ID);
    }

    public static class AliveJobService extends JobService {
        @Override
        public boolean onStartJob(JobParameters params) {
            startService(new Intent(this, PlayerMusicService.class));
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            return false;
        }
    }
}
