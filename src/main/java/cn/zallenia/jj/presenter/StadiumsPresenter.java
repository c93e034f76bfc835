/*
 * loadStadiums fetches the stadium list through getReeeStadiums, which takes no arguments, and
 * wraps the reply in a ParkListResponse. onEvent hands that response to the StadiumListView.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.ParkListResponse;
import cn.zallenia.jj.g.presentation.StadiumListView;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;

public class StadiumsPresenter extends Presenter<StadiumListView> {

    public StadiumsPresenter(StadiumListView view) {
        super(view);
    }

    public void onEvent(ParkListResponse event) {
        view.deliverResult(event);
    }

    public void loadStadiums(){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                // Each call sends a new request, and nothing is cached here.
                Response response = AppModule.getInstance().getHttps().getReeeStadiums();
                return new ParkListResponse(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
