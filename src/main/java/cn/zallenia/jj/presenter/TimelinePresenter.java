package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.DynamicResult;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.InteractorCanBackError;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.TeamTimelineView;

public class TimelinePresenter extends Presenter<TeamTimelineView>{

    public TimelinePresenter(TeamTimelineView view) {
        super(view);
    }

    public void onEvent(DynamicResult dynamicResult) {
        view.deliverResult(dynamicResult);
    }

    /**
     * teamId and lastId (the id of the last entry shown, the paging cursor) are passed through as
     * strings with no parsing or range check.
     */
    public void loadTimeline(final String teamId,final String lastId) {

       super.onExecute(new InteractorCanBackError(){
           @Override
           public Object invoke() {
               // Set before the network call, so a failure event with code 0 and no data is
               // already in place if anything below throws.
               setErrorEvent(new DynamicResult(0, "返回失败！", null));
               Response response = AppModule.getInstance().getHttps().timeLineList(teamId, lastId);
               return new DynamicResult(response.header.ret, response.header.msg, response.data);
           }
       });
    }
}
