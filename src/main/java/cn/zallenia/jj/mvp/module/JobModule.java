/*
 * Owns the single JobManager that InteractorModule submits to; it is built once in the constructor
 * from a fixed configuration.
 */
package cn.zallenia.jj.mvp.module;

import android.content.Context;

import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.JobManager;

/**
 * 通用任务队列类
 */
public class JobModule {

	private JobManager jobManager;

	public JobModule(Context context) {
		init(context);
	}

	public JobManager getJobManager() {
		return jobManager;
	}
	
	private void init(Context context) {
		jobManager = new JobManager(context, getConfiguration(context));
	}

	// 任务队列的配置
	private Configuration getConfiguration(Context context) {
		// Runs one to three consumer threads. loadFactor 3 governs how many waiting jobs justify
		// another consumer, and idle consumers stop after 120 seconds.
		return new Configuration.Builder(context)
				.minConsumerCount(1)
				.maxConsumerCount(3)
				.loadFactor(3)
				.consumerKeepAlive(120)
				.build();
	}
}
