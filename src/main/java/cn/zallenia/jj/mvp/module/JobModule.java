package cn.zallenia.jj.mvp.module;

import android.content.Context;

import com.a.a.a.b.a_2;
import com.a.a.a.d_2;

/**
 * 通用任务队列类
 */
public class JobModule {

	private d_2 jobManager;

	public JobModule(Context context) {
		init(context);
	}

	public d_2 getJobManager() {
		return jobManager;
	}
	
	private void init(Context context) {
		jobManager = new d_2(context, getConfiguration(context));
	}

	// 任务队列的配置
	private a_2 getConfiguration(Context context) {
		return new a_2.a_3(context)
				.fh(1)
				.fg(3)
				.fi(3)
				.ff(120)
				.yl();
	}
}
