package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.ApiResult;
import cn.zallenia.jj.g.presentation.CourseView;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;

public class UptokenPresenter extends Presenter<CourseView> {

    public UptokenPresenter(CourseView view) {
        super(view);
    }

    public void onEvent(ApiResult event) {
        view.deliverResult(event);
    }

    /**
     * Takes no arguments; getUptoken's reply header and data are wrapped in an ApiResult, which
     * onEvent passes to the CourseView.
     */
    public void fetchUptoken(){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().getUptoken();
                return new ApiResult(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
