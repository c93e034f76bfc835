package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.ApiResult;
import cn.zallenia.jj.g.presentation.UptokenView;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;

public class UptokenPresenter extends Presenter<UptokenView> {

    public UptokenPresenter(UptokenView view) {
        super(view);
    }

    public void onEvent(ApiResult event) {
        view.deliverResult(event);
    }

    /**
     * Takes no arguments; getUptoken's reply header and data are wrapped in an ApiResult, which
     * onEvent passes to the UptokenView.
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
