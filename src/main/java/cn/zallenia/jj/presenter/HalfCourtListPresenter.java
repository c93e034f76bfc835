/*
 * Loads the half courts of one stadium. loadHalfCourtList hands onExecute an Interactor that calls
 * halfCourtList and returns a HalfParkListEvent of the reply header's ret and msg and the reply
 * data, which onEvent forwards to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.HalfParkListEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.StadiumView;

public class HalfCourtListPresenter extends Presenter<StadiumView> {
    public HalfCourtListPresenter(StadiumView stadiumView) {
        super(stadiumView);
    }

    public void onEvent(HalfParkListEvent halfParkListEvent) {

        view.deliverResult(halfParkListEvent);
    }

    public void loadHalfCourtList() {

        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                // The stadium id is read from the view when invoke runs, not when
                // loadHalfCourtList is called.
                Response response = AppModule.getInstance().getHttps().halfCourtList(view.getStadiumId());
                return new HalfParkListEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
