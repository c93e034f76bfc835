/*
 * Deletes a feed item. deleteItem hands an Interactor wrapping the HTTP client's delete call to
 * onExecute, and onEvent forwards the event type that invoke returns to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.DeleteVideoEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.DeleteVideoView;

/**
 * 类描述:删除动态
 */
public class DeletePresenter extends Presenter<DeleteVideoView> {
    public DeletePresenter(DeleteVideoView view) {
        super(view);
    }

    public void onEvent(DeleteVideoEvent deleteVideoEvent) {
        view.deliverResult(deleteVideoEvent);
    }

    /**
     * Sends the view's delete body as the request unchanged. The result reaches the view through
     * onEvent as a DeleteVideoEvent.
     */
    public void deleteItem() {

        super.onExecute(new Interactor(){
            @Override
            public Object invoke() {
                // getDeleteBody is called inside invoke, so the body reflects the view's state
                // when the task runs, not when deleteItem was called.
                Response response = AppModule.getInstance().getHttps().delete(view.getDeleteBody());
                return new DeleteVideoEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
