/*
 * Imports a stadium using a request body supplied by the view. importStadium hands onExecute an
 * Interactor wrapping the HTTP client's importStadium call, and onEvent passes the resulting
 * ImportResponse to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.ImportResponse;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.ImportStadiumView;

public class ImportStadiumPresenter extends Presenter<ImportStadiumView> {

    public ImportStadiumPresenter(ImportStadiumView view) {
        super(view);
    }

    public void onEvent(ImportResponse importResponse){
        view.deliverResult(importResponse);
    }

    public void importStadium (){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                // The body is taken from the view at run time and sent unchanged.
                Response response = AppModule.getInstance().getHttps().importStadium(view.getRequestBody());
                return new ImportResponse(response.header.ret,response.header.msg,response.data);
            }
        });
    }
}
