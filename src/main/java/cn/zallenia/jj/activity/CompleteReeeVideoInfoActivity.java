/*
 * A screen shows a pending video import's team, stadium, half court and time range, taken from a
 * serialized CompleteReeeVideoInfo extra, and lets the user add an optional title before
 * submitting through ImportStadiumPresenter. The import button resumes the presenter, starts the
 * import and shows a loading dialog. getRequestBody writes the title into the same videoInfo
 * object and serializes it to JSON. deliverResult hides the dialog, then either confirms and
 * finishes the activity or shows a toast, and finally pauses the presenter. Immersive full-screen
 * flags are applied at creation, on focus gain and after layout changes.
 */
package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.request.CompleteReeeVideoInfo;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.presenter.ImportStadiumPresenter;
import cn.zallenia.jj.g.presentation.ImportStadiumView;
import cn.zallenia.jj.event.ImportResponse;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.LoadingDialog;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.TimeUtils;
import cn.zallenia.jj.util.ToastUtil;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CompleteReeeVideoInfoActivity extends BaseActivity implements View.OnClickListener,
		View.OnLayoutChangeListener, ImportStadiumView {

	private EditText titleInput;
	private View importButton;

	private CompleteReeeVideoInfo videoInfo;

	private TextView teamView;
	private TextView stadiumView;
	private TextView halfParkView;
	private TextView timeView;
	private View rootView;
	private ImportStadiumPresenter presenter;

	/**
	 * Reapplies the immersive flags from a queued message, so the change runs on a later turn of
	 * the main looper rather than inside the layout callback.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		};
	};

	@Override
	protected void initTitleViews() {
		super.initTitleViews();

		fakeStatusBar.setVisibility(View.GONE);
		titleText.setText("完善视频资料");

		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompleteReeeVideoInfoActivity.this.finish();
			}
		});
		titleLayout.setBackgroundColor(0xffffffff);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		setContentView(R.layout.activity_complete_reee_video_info);
		rootView = findViewById(R.id.activity_complete_reee_video_info);
		rootView.addOnLayoutChangeListener(this);
		// videoInfo must be present: bindVideoInfo and getRequestBody dereference it without a
		// null check.
		videoInfo = (CompleteReeeVideoInfo) getIntent().getSerializableExtra("CompleteReeeVideoInfo");

		teamView = (TextView) findViewById(R.id.team);
		stadiumView = (TextView) findViewById(R.id.stadium);
		halfParkView = (TextView) findViewById(R.id.half_park);
		timeView = (TextView) findViewById(R.id.time);

		titleInput = (EditText) findViewById(R.id.title_input);
		importButton = findViewById(R.id.begin_import);

		importButton.setOnClickListener(this);

		presenter = new ImportStadiumPresenter(this);
		bindVideoInfo();
	}

	private void bindVideoInfo() {
		TextViewUtils.setTextIfNotEmpty(teamView, videoInfo.getTeamName());
		TextViewUtils.setTextIfNotEmpty(stadiumView, videoInfo.getStadiumName());
		TextViewUtils.setTextIfNotEmpty(halfParkView, videoInfo.getHalfCourtName());
		// Start and end times are millisecond epoch values stored as strings; a non-numeric value
		// makes parseLong throw. Both are shown as one date followed by "HH:mm-HH:mm".
		Date startDate = new Date(Long.parseLong(videoInfo.getStartTime()));
		Date endDate = new Date(Long.parseLong(videoInfo.getEndTime()));

		String dateText = TimeUtils.formatDate(startDate);
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		String startTimeText = dateFormat.format(startDate);
		String endTimeText = dateFormat.format(endDate);
		timeView.setText(dateText + " " + startTimeText + "-" + endTimeText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.begin_import:
				// The trimmed title may be empty, because getRequestBody supplies a default. Only
				// titles longer than 10 characters are rejected, and nothing is sent in that case.
				String title = titleInput.getText().toString().trim();
				if (!TextUtils.isEmpty(title)) {
					if (title.length() > 10) {
						ToastUtil.showToast(this, "标题名应1~10个字");
						return;
					}
				}
				// The presenter must be resumed before the import starts. The loading dialog stays
				// up until deliverResult cancels it.
				presenter.onResume();
				presenter.importStadium();
				LoadingDialog.getInstance(this).show();
				break;
			default:
				break;
		}
	}

	@Override
	public void deliverResult(ImportResponse result) {
		LoadingDialog.getInstance(this).cancelLoading();
		if (result.code == 1) {
			DialogHelper.showOneButtonDialog(this, "", "视频导入中\n请到我导入的视频中查看进度", "我知道了", new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		} else {
			ToastUtil.showToast(this, result.message);
		}
		// Pausing after each result pairs with the resume in onClick, so a later tap starts a new
		// resumed cycle.
		presenter.onPause();
	}

	@Override
	public TypedJsonString getRequestBody() {
		String title = titleInput.getText().toString().trim();
		// With no title typed, the default is the stadium and half court names joined by a space.
		if (TextUtils.isEmpty(title)) {
			title = videoInfo.getStadiumName() + " " + videoInfo.getHalfCourtName();
		}
		// The title is stored on the shared videoInfo before it is serialized, so the JSON always
		// carries a title.
		videoInfo.setTitle(title);
		return new TypedJsonString(new Gson().toJson(videoInfo));
	}

	@Override
	protected void onStop() {
		super.onStop();
		presenter.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Every layout change of the root view queues one message to the handler, which reapplies
		// the full-screen flags.
		handler.sendEmptyMessage(0);
	}
}
