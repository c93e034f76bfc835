/*
 * Supplies a team id and an integer role, and receives a JurisdictionResponse in return.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.JurisdictionResponse;
import cn.zallenia.jj.mvp.presenter.PresenterView;

public interface MemberRoleView  extends PresenterView{
     String getTeamId();
     int getRole();
    void  deliverResult(JurisdictionResponse jurisdictionResponse);
}
