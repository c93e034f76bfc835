/*
 * Removes a team member by id. deleteMember passes an Interactor to onExecute that serializes a
 * DeleteMemberRequest with Gson and sends it through deleteMember on the HTTP client from
 * AppModule. It returns a MemberDeleteEvent built from the reply header's ret and msg and the
 * reply data, and onEvent forwards that event to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.MemberDeleteEvent;
import cn.zallenia.jj.model.request.DeleteMemberRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.DeleteMemberView;

import com.google.gson.Gson;

/**
 * 类描述:删除队员
 */
public class DeleteMemberPresenter extends Presenter<DeleteMemberView> {
    public DeleteMemberPresenter(DeleteMemberView view) {
        super(view);
    }

    public void onEvent(MemberDeleteEvent memberDeleteEvent) {

        view.deliverResult(memberDeleteEvent);
    }

    /**
     * memberId is final so the anonymous Interactor can capture it; it is sent as given, with no
     * null or empty check.
     */
    public void deleteMember(final String memberId) {

        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().deleteMember(new TypedJsonString(new Gson().toJson(
                        new DeleteMemberRequest(memberId))));
                return new MemberDeleteEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
