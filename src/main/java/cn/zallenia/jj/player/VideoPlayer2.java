/*
 * Plays media through ExoPlayer behind the BasePlayer interface. The constructor builds a
 * SimpleExoPlayer with adaptive track selection, binds it to the given view, and leaves it paused.
 * setDataSource builds a MediaSource from the URI's file extension, and prepareAsync hands it to
 * the player, so it must come first. PlaybackListener turns ExoPlayer state changes into
 * BasePlayer prepared, seek-complete, info, completion and error notifications. While playing, a
 * Timer pushes the current position to an optional DynamicLine2. After release, every method that
 * checks player does nothing.
 */
package cn.zallenia.jj.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.view.DynamicLine2;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayer2 extends BasePlayer {
	private Handler mainHandler;
	private SimpleExoPlayer player;//播放器
	private ExoPlayerEventListener playerListener = new ExoPlayerEventListener();
	private PlaybackControlView mcontroller;
	private PlaybackListener playbackListener = new PlaybackListener();
	private String userAgent;
	private Context context;
	private int screenWidth;
	private int videoHeight;
	private DynamicLine2 dynamicLine;
	private DefaultDataSourceFactory dataSourceFactory;
	private boolean looping;
	private MediaSource mediaSource;
	/**
	 * Shared by every instance; it feeds adaptive track selection and the data sources built for
	 * HLS, other media, and DASH and SmoothStreaming chunks.
	 */
	private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
	private Timer timer;
	/**
	 * Guards against scheduling a second progress task while one is running.
	 */
	private boolean timerRunning = false;
	private TimerTask timerTask;
	private String sourceUrl;
	private PlaybackControlView.VideoControlLinstion videoControlLinstion;

	public VideoPlayer2(Context context, SimpleExoPlayerView playerView) {
		super();
		// Only the application context is kept, so the player does not hold the caller's Activity.
		this.context = context.getApplicationContext();
		AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
		DefaultTrackSelector trackSelector = new DefaultTrackSelector(factory);
		playerView.setControllerVisibilityListener(playbackListener);
		playerView.requestFocus();
		// The final argument passes no DRM session manager.
		player = ExoPlayerFactory.newSimpleInstance(this.context,trackSelector , new DefaultLoadControl(), null);
		player.addListener(playerListener);
		player.addListener(playbackListener);
		player.setVideoListener(playbackListener);
		// The player starts paused; playback waits for start().
		player.setPlayWhenReady(false);
		playerView.setPlayer(player);
		mcontroller = playerView.getController();
		playerView.setUseController(true);
		// Created on the constructing thread; media source events are delivered to playerListener
		// on that thread.
		mainHandler = new Handler();
		userAgent = Util.getUserAgent(this.context, "KExoMediaPlayer");
		dataSourceFactory = new DefaultDataSourceFactory(this.context, userAgent, BANDWIDTH_METER);

	}


	public VideoPlayer2(Context context, SimpleExoPlayerView playerView, PlaybackControlView.VideoControlLinstion controlLinstion) {
		this(context, playerView);
		setVideoControlLinstion(controlLinstion);
	}

	public void setDynamicLine(DynamicLine2 dynamicLine){
		this.dynamicLine = dynamicLine;
	}

	public void setVideoControlLinstion(PlaybackControlView.VideoControlLinstion videoControlLinstion) {
		this.videoControlLinstion = videoControlLinstion;
		// The callback is stored and also forwarded to the view's controller when one exists.
		if(mcontroller!=null)
		mcontroller.setVideoControlLinstion(videoControlLinstion);
	}

	/**
	 * The context argument is not used; sources are built with the application context from the
	 * constructor.
	 */
	public void setDataSource(Context context,Uri uri) {
		sourceUrl = uri.toString();
		mediaSource = createMediaSource(uri,"");
	}

	@Override
	public void setDataSource(String path) {
		setDataSource(this.context ,Uri.parse(path));
	}

	private MediaSource createMediaSource(Uri uri,String overrideExtension) {
		// The type comes from the last path segment unless an override extension is given;
		// setDataSource passes "", so the segment is used. For example, "index.m3u8" selects HLS
		// and "clip.mp4" falls to TYPE_OTHER and the extractor source.
		int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
				: uri.getLastPathSegment());
		switch (type) {
			case C.TYPE_DASH:
				// DASH and SmoothStreaming load their manifest through a factory without the
				// bandwidth meter; their chunks use the shared dataSourceFactory.
				return new DashMediaSource(uri, new DefaultDataSourceFactory(context, userAgent),
						new DefaultDashChunkSource.Factory(dataSourceFactory), mainHandler, playerListener);
			case C.TYPE_SS:
				return new SsMediaSource(uri, new DefaultDataSourceFactory(context, userAgent),
						new DefaultSsChunkSource.Factory(dataSourceFactory), mainHandler, playerListener);
			case C.TYPE_HLS:
				return new HlsMediaSource(uri, dataSourceFactory, mainHandler, playerListener);
			case C.TYPE_OTHER:
				return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), mainHandler,
						playerListener);
			default: {
				// Any other inferred type throws, so setDataSource fails rather than leaving an
				// unplayable source.
				throw new IllegalStateException("Unsupported type: " + type);
			}
		}
	}


	@Override
	public void prepareAsync() {
		// Does nothing until setDataSource has built mediaSource.
		if(player != null && mediaSource != null) {
			player.prepare(mediaSource);
			// Arms a one-shot notifyOnPrepared for the next READY state.
			playbackListener.pendingPrepare = true;
		}
	}

	@Override
	public void start() {
		if(player == null) {return;}
		// After the end, start rewinds to 0 instead of setting playWhenReady, so the earlier
		// playWhenReady value decides whether playback resumes.
		if(player.getPlaybackState() == ExoPlayer.STATE_ENDED) {
			seekTo(0);
		} else {
			player.setPlayWhenReady(true);
		}
		// The progress timer runs only between start and pause, stop or release.
		startProgressTimer();
	}

	@Override
	public void pause() {
		if(player != null) {
			player.setPlayWhenReady(false);
		}
		stopProgressTimer();
	}

	@Override
	public void stop() {
		if(player != null) {
			player.stop();
		}
		stopProgressTimer();
	}

	@Override
	public boolean isPlaying() {
		if(player == null) return false;
		// Buffering and ready both count as playing while playWhenReady is set; idle and ended
		// never do.
		switch (player.getPlaybackState()) {
			case ExoPlayer.STATE_BUFFERING:
			case ExoPlayer.STATE_READY:
				return player.getPlayWhenReady();
			case ExoPlayer.STATE_ENDED:
			case ExoPlayer.STATE_IDLE:
			default:
				return false;
		}
	}

	@Override
	public void seekTo(long milliSecond) {
		if(player != null) {
			player.seekTo(milliSecond);
			// Arms a one-shot notifyOnSeekComplete for the next READY state.
			playbackListener.pendingSeek = true;
		}
	}

	@Override
	public long getCurrentPosition() {
		// Returns 0 once the player has been released.
		return player != null ? player.getCurrentPosition() : 0;
	}

	@Override
	public long getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	@Override
	public void reset() {
		if(player != null) {
			player.stop();
		}
	}

	@Override
	public void release() {
		// The timer is stopped first so ProgressTask stops reading the player before it goes away.
		stopProgressTimer();
		if(player != null) {
			reset();
			player.release();
			player.removeListener(playbackListener);
			player.removeListener(playerListener);
			player = null;
			playerListener = null;  //清空所有的监听
			playbackListener = null;
			videoControlLinstion = null;
		}
	}

	@Override
	public void setLooping(boolean looping) {
		// Only read when playback ends, where it causes a seek to 0 instead of a completion
		// notice.
		this.looping = looping;
	}

	public boolean isLooping() {
		return looping;
	}

	@Override
	public void setSonicSpeed(float speed) {
		if(player != null) {
			player.setPlaybackSpeed(speed);
		}
	}

	/* ExoPlayer Listeners and Adapters */
	private class PlaybackListener implements ExoPlayer.EventListener,SimpleExoPlayer.VideoListener,PlaybackControlView.VisibilityListener {
		/**
		 * One-shot flags, each set elsewhere and cleared once its notification has been sent.
		 */
		private boolean pendingPrepare;
		private boolean pendingSeek;
		private boolean isBuffering;

		PlaybackListener() {
			this.pendingPrepare = false;
			this.pendingSeek = false;
			this.isBuffering = false;
		}


		@Override    //监听视频大小
		public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
			// Reports the screen width, not the video width, together with the video's height.
			screenWidth = DisplayUtils.getScreenWidth(context);
			videoHeight = height;
			notifyOnVideoSizeChanged(screenWidth, videoHeight,1,1);
			if(unappliedRotationDegrees>0) {
				// A rotation the renderer did not apply is passed on as an info event carrying the
				// degrees.
				notifyOnInfo(10001,unappliedRotationDegrees);
			}
		}

		@Override
		public void onRenderedFirstFrame() {}

		@Override
		public void onTimelineChanged(Timeline timeline, Object manifest) {
			Log.e("==========>","总时长："+getDuration()+"\n 当前时长："+getCurrentPosition());
		}

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

		}

		@Override
		public void onLoadingChanged(boolean isLoading) {

		}

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			// Checked before the switch, so a BUFFERING to READY step first reports the end of
			// buffering. For example, after prepareAsync: BUFFERING sends 701 and sets
			// isBuffering, then READY sends 702 and then notifyOnPrepared.
			if (isBuffering && (playbackState == ExoPlayer.STATE_READY || playbackState == ExoPlayer.STATE_ENDED))//结束缓冲
			{
				notifyOnInfo(702,player.getBufferedPercentage());
				isBuffering = false;//取消再次开始缓冲
			}

			if(pendingPrepare && playbackState == ExoPlayer.STATE_READY)
			{
				notifyOnPrepared();//准备完毕
				pendingPrepare = false;
			}

			if(pendingSeek && playbackState == ExoPlayer.STATE_READY)
			{
				notifyOnSeekComplete();//调整完成
				pendingSeek = false;//取消
			}

			switch (playbackState){
				case ExoPlayer.STATE_BUFFERING://开始缓冲
					notifyOnInfo(701,player.getBufferedPercentage());
					isBuffering = true;
					break;
				case ExoPlayer.STATE_IDLE://准备
					break;
				case ExoPlayer.STATE_READY://准备好
					break;
				case ExoPlayer.STATE_ENDED://播放完
					// With looping on, an ended clip seeks to 0 and no completion is reported.
					if(isLooping() && player != null) {
						player.seekTo(0);
						break;
					}
					notifyOnCompletion();//完成
					break;

			}
		}

		@Override
		public void onPlayerError(ExoPlaybackException e) {
			// Every ExoPlaybackException is reported with the same two values; the exception
			// itself is not passed on.
			notifyOnError(1,1);
		}


		@Override
		public void onPositionDiscontinuity() {

		}

		@Override
		public void onVisibilityChange(int visibility) {
		}


	}

	/* ExoPlayer Progress Timers */

	public void startProgressTimer() {
		// A cancelled java.util.Timer cannot be reused, so a new Timer is made whenever
		// stopProgressTimer has discarded the old one.
		if (!timerRunning) {
			if (timer == null) {
				timer = new Timer();
			}
			timerTask = new ProgressTask();
			// Runs at once and then every 4 ms on the Timer's own thread.
			timer.schedule(timerTask, 0, 4);
			timerRunning = true;
		}
	}

	public void stopProgressTimer() {
		if (timerRunning) {
			timerRunning = false;
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
				if (timer != null) {
					// Cancelling the Timer ends its thread; the next start creates a fresh one.
					timer.cancel();
				}
				timer = null;
			}
		}

	}

	/**
	 * Reads the position on the timer thread and queues setPlayingPosition through
	 * dynamicLine.post, so the line is not updated from the timer thread itself.
	 */
	class ProgressTask extends TimerTask {

		@Override
		public void run() {
			// Reads player once into a local, so a release during this run only makes the position
			// 0.
			final SimpleExoPlayer current = player;
			final long currenttime = current == null?0:current.getCurrentPosition();
			if (dynamicLine != null) {
				dynamicLine.post(new Runnable() {
					@Override
					public void run() {
						dynamicLine.setPlayingPosition(currenttime);
					}
				});
			}
		}
	}


}
