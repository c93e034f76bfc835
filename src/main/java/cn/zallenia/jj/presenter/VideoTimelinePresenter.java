package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.VideoTimelineEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.VideoTimelineView;

/**
 * 类描述:视频时间线轴列表
 */
public class VideoTimelinePresenter extends Presenter<VideoTimelineView> {

    public VideoTimelinePresenter(VideoTimelineView view) {
        super(view);
    }

    public void onEvent(VideoTimelineEvent event) {

        view.deliverResult(event);
    }

    /**
     * The only argument is read from view.getVmetaId() when invoke runs. Header ret, msg and
     * data go into a VideoTimelineEvent for onEvent.
     */
    public void loadVideoTimeline() {

        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().videoTimeLineList(view.getVmetaId());
                return new VideoTimelineEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
