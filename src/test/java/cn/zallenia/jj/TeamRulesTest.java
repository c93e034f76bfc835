/*
 * Checks the server's permission rules directly through `TeamSteps.api()`, with one UI step for a
 * refused delete. A refusal is a response with `ret` 0 and a message. Permission codes 0 to 4
 * decide what a role may do: 0 deletes a member and 1 uploads. Manager-only calls are refused for
 * others. Timeline and video lists page by cursor: an empty cursor gives the first 10 rows and the
 * last row's cursor gives the next page.
 */
package cn.zallenia.jj;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.zallenia.jj.fragment.MemberFragment;
import cn.zallenia.jj.fragment.TeamFragment;
import cn.zallenia.jj.model.TeamDynamic;
import cn.zallenia.jj.model.TeamMember;
import cn.zallenia.jj.model.Vmeta;
import cn.zallenia.jj.model.request.DeleteMemberRequest;
import cn.zallenia.jj.model.request.SetJurisdictionRequset;
import cn.zallenia.jj.model.request.SetManagerRequest;
import cn.zallenia.jj.model.request.UploadVideoRequest;
import cn.zallenia.jj.mvp.network.Response;

import static cn.zallenia.jj.Accounts.json;
import static cn.zallenia.jj.TeamSteps.api;
import static cn.zallenia.jj.TeamSteps.fragment;
import static cn.zallenia.jj.TeamSteps.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeamRulesTest {

    /**
     * Compares the header only. A refused call must carry `ret` 0 and exactly the given message.
     */
    private static void refused(String message, Response response) {
        assertEquals(0, response.header.ret);
        assertEquals(message, response.header.msg);
    }

    private static List<TeamMember> members(String teamId) {
        return ok(api().memberList(teamId)).data.memberList;
    }

    /**
     * Returns the raw response without checking it, so callers decide whether it must succeed or
     * be refused.
     */
    private static Response upload(String teamId) {
        UploadVideoRequest request = new UploadVideoRequest();
        request.setTeamId(teamId);
        request.setTitle("练习赛");
        request.setDate("2017-05-01");
        return api().upLoad(json(request));
    }

    @Test
    public void managerOnlyActionsAreRefusedForAMember() {
        String owner = Accounts.register("Uma");
        TeamSteps.actAs(owner);
        String teamId = Accounts.createTeam("蓝鲸队");
        String code = TeamSteps.code(teamId);
        TeamSteps.member(teamId, "Vic", 3);
        // `TeamSteps.member` leaves the new member acting, so the calls that follow run as Wes, a
        // role 2 player.
        String player = TeamSteps.member(teamId, "Wes", 2);
        refused("没有权限", api().refreshCode(teamId));
        refused("没有权限", api().setManager(json(new SetManagerRequest(
                new ArrayList<>(Arrays.asList(members(teamId).get(2).getUser().getId())), teamId))));
        refused("没有权限", api().setJurisdiction(json(new SetJurisdictionRequset(teamId, 2,
                new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4))))));
        // The refused calls changed nothing: the code is the same and the owner is still the only
        // manager.
        assertEquals(code, TeamSteps.code(teamId));
        assertEquals(1, members(teamId).stream().filter(TeamMember::isManager).count());

        // delete is offered to everyone on the member list: a player (no permission 0) is refused
        TeamFragment team = fragment(Accounts.login(player, Accounts.PASSWORD), TeamFragment.class);
        RecyclerView list = (RecyclerView) TeamSteps.tab(team, 1, MemberFragment.class).getView().findViewById(R.id.rcv);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Row 1 is Vic. The delete dialog opens for the player, and the server then refuses the
        // confirmed delete.
        TeamSteps.row(list, 1).performLongClick();
        assertEquals("没有权限", TeamSteps.toastAfter(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_second).performClick()));
        assertEquals(3, members(teamId).size());
    }

    @Test
    public void permissionCodesDecideWhatEachRoleMayDo() {
        String owner = Accounts.register("Xia");
        TeamSteps.actAs(owner);
        String teamId = Accounts.createTeam("红星队");
        TeamSteps.member(teamId, "Yan", 2);
        TeamSteps.member(teamId, "Zoe", 1);
        // a coach (not a manager) holds 0-4 in a new team: 0 lets it delete a member
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), toList(ok(api().myJurisdiction(teamId)).data.jurisdictions));
        // Zoe, a coach, deletes Yan at index 1, leaving the owner and Zoe.
        ok(api().deleteMember(json(new DeleteMemberRequest(members(teamId).get(1).getId()))));
        assertEquals(2, members(teamId).size());

        // a player holds only 3 (tag videos): no upload (1), no delete (0)
        String player = TeamSteps.member(teamId, "Ada", 2);
        // Now acting as Ada, who holds only code 3.
        assertEquals(Arrays.asList(3), toList(ok(api().myJurisdiction(teamId)).data.jurisdictions));
        refused("没有权限", upload(teamId));
        refused("没有权限", api().deleteMember(json(new DeleteMemberRequest(members(teamId).get(1).getId()))));

        TeamSteps.actAs(owner);
        // Code 5 is outside 0 to 4, so the whole request is refused, including the valid 1.
        refused("权限无效", api().setJurisdiction(json(new SetJurisdictionRequset(teamId, 2,
                new ArrayList<>(Arrays.asList(1, 5))))));
        ok(api().setJurisdiction(json(new SetJurisdictionRequset(teamId, 2, new ArrayList<>(Arrays.asList(1, 0))))));
        // The codes were saved as `[1, 0]` and read back as `[0, 1]`.
        assertEquals(Arrays.asList(0, 1), toList(ok(api().getJurisdiction(teamId, 2)).data.jurisdictions));
        TeamSteps.actAs(player);
        assertEquals(Arrays.asList(0, 1), toList(ok(api().myJurisdiction(teamId)).data.jurisdictions));
        // Ada's role now holds code 1, so the upload that was refused before now succeeds.
        ok(upload(teamId));
    }

    /**
     * Boxes an int array into a list in the same order so that it can be compared with
     * `Arrays.asList`; an empty array gives an empty list.
     */
    private static List<Integer> toList(int[] codes) {
        List<Integer> list = new ArrayList<>();
        for (int c : codes) {
            list.add(c);
        }
        return list;
    }

    @Test
    public void timelineAndVideosPageByCursorWithoutOverlap() {
        TeamSteps.actAs(Accounts.register("Abe"));
        String teamId = Accounts.createTeam("白鸽队");
        TeamSteps.importVideos(teamId, 12);

        // 12 imports plus the create entry give 13 timeline entries. The empty cursor returns the
        // newest 10.
        List<TeamDynamic> first = ok(api().timeLineList(teamId, "")).data.timeLineList;
        assertEquals(10, first.size());
        // The timeline cursor is the last entry's id. It returns the remaining 3, the oldest being
        // the create entry, and a cursor at that entry returns nothing.
        List<TeamDynamic> second = ok(api().timeLineList(teamId, first.get(9).getId())).data.timeLineList;
        assertEquals(3, second.size());
        assertEquals("创建了球队", second.get(2).getContent());
        assertTrue(ok(api().timeLineList(teamId, second.get(2).getId())).data.timeLineList.isEmpty());
        Set<String> ids = new HashSet<>();
        first.forEach(d -> ids.add(d.getId()));
        second.forEach(d -> ids.add(d.getId()));
        // 13 distinct ids across both pages means no entry was repeated or skipped.
        assertEquals(13, ids.size());

        List<Vmeta> page1 = ok(api().vmetaList(teamId, "")).data.vmetaList;
        assertEquals(10, page1.size());
        // The video cursor is the last video's `createTime`, not its id. Of 12 videos the second
        // page holds the oldest two, V2 then V1.
        List<Vmeta> page2 = ok(api().vmetaList(teamId, page1.get(9).getCreateTime())).data.vmetaList;
        assertEquals(Arrays.asList("V2", "V1"), Arrays.asList(page2.get(0).getTitle(), page2.get(1).getTitle()));
        assertTrue(ok(api().vmetaList(teamId, page2.get(1).getCreateTime())).data.vmetaList.isEmpty());
    }
}
