/*
 * Loads one page of a team's video metadata and forwards the VmetaListEvent to the view through
 * onEvent.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.VmetaListEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.VmetaListView;

public class VmetaListPresenter extends Presenter<VmetaListView> {

    public VmetaListPresenter(VmetaListView view){
        super(view);
    }

    public void onEvent(VmetaListEvent event){
        view.deliverResult(event);
    }

    /**
     * createTime is the paging cursor; VideoFragment passes an empty string for the first page and
     * the last item's create time after that.
     */
    public void loadVmetaList(final String teamId, final String createTime){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().vmetaList(teamId, createTime);
                return new VmetaListEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
