/*
 * Checks whether the app needs an update. checkVersion hands onExecute an Interactor that sends
 * the version name and build number to the HTTP client's version call. It returns a VersionEvent
 * of the reply header's ret and msg and the reply data, and onEvent forwards it to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.VersionEvent;
import cn.zallenia.jj.model.reponse.VersionResponse;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.VersionView;
import cn.zallenia.jj.util.LogUtils;

/**
 * 检查app版本是否需要更新
 */
public class VersionPresenter extends Presenter<VersionView>{

    public VersionPresenter(VersionView view) {
        super(view);
    }

    public void onEvent(VersionEvent versionEvent){
        view.deliverResult(versionEvent);
    }

    public void checkVersion(final String version, final int buildVersion) {

       super.onExecute(new Interactor(){
           @Override
           public Object invoke() {
               // Logs both outgoing parameters through LogUtils.logError each time the task runs.
               LogUtils.logError("VersionPresenter","调用版本更新：" + "version=" + version + ";buildVersion=" + buildVersion);
               // The platform argument is the fixed string "android"; the two version values pass
               // through unchanged.
               VersionResponse response = AppModule.getInstance().getHttps().version(version, buildVersion, "android");
               return new VersionEvent(response.header.ret, response.header.msg, response.data);
           }
       });

    }
}
