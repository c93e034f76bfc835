package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.ScheduleResponse;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.HalfCourtView;

public class CalendarPresenter extends Presenter<HalfCourtView> {
    public CalendarPresenter(HalfCourtView halfCourtView) {
        super(halfCourtView);
    }

    public void onEvent(ScheduleResponse scheduleResponse) {
        view.deliverResult(scheduleResponse);
    }

    /**
     * Both the half-court id and the month are read from the view when invoke runs and sent together.
     * The result reaches onEvent as a ScheduleResponse.
     */
    public void loadCalendar(){

        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().calendar(view.getHalfCourtId(),view.getMonth());
                return new ScheduleResponse(response.header.ret, response.header.msg,
                        response.data);
            }
        });
    }
}
