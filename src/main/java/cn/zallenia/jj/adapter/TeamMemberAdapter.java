/*
 * Lists team members with their avatar, nickname, role summary and a button that sets or clears
 * manager status. The button keeps between one and three managers across the list and changes only
 * the in-memory flags and the button itself. getManagerIds reads those flags later to gather the
 * chosen managers' user ids.
 */
package cn.zallenia.jj.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.TeamMember;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.ToastUtil;

import java.util.ArrayList;

public class TeamMemberAdapter extends HeaderFooterAdapter<TeamMember> {

    public TeamMemberAdapter() {
        super();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,int itemType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_member, parent, false);
        return new TeamMemberHolder(v);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position, final TeamMember member) {
        final TeamMemberHolder teamMemberHolder = (TeamMemberHolder)holder;
        // The button text and background follow the member's current manager flag at bind time.
        if (member.isManager()) {
            teamMemberHolder.managerButton.setText("取消管理员");
            teamMemberHolder.managerButton.setBackgroundResource(R.drawable.manager_set_yellow);
        } else {
            teamMemberHolder.managerButton.setText("设置管理员");
            teamMemberHolder.managerButton.setBackgroundResource(R.drawable.manager_set_grey);
        }
        ImageLoader.loadAvatar(member.getUser(), teamMemberHolder.headImage);
        teamMemberHolder.nameText.setText(member.getUser() != null ? member.getUser().getNickname() : "");

        // 处理球衣号和站位  非球员不显示
        String user_info_text = "";
        // 是否是运动员
        boolean isPlayer = false;
        // Roles 1 and 3 each add a slash-led title, and role 2 marks a player. For example, roles
        // [2, 1] give "/教练", which becomes "<position> <jersey>号/教练". Roles [1, 3] give
        // "/教练/技术统计员", which becomes "教练/技术统计员" once the slash is cut.
        for (int i = 0; i < member.getRoles().length; i++) {
            if (member.getRoles()[i] == 1) {
                user_info_text += "/教练";
            } else if (member.getRoles()[i] == 3) {
                user_info_text += "/技术统计员";
            }

            if (member.getRoles()[i] == 2) {
                isPlayer = true;
            }
        }

        if (isPlayer) { // 如果是运动员
            user_info_text = member.getPosition() + " " + member.getJerseyNum() + "号" + user_info_text;
        } else {
            // A non-player loses the leading slash, and a non-player with neither role 1 nor 3
            // gets an empty summary.
            if (!TextUtils.isEmpty(user_info_text) && user_info_text.startsWith("/"))
                user_info_text = user_info_text.substring(1, user_info_text.length());
            else
                user_info_text = "";
        }


        teamMemberHolder.infoText.setText(user_info_text);

        teamMemberHolder.managerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Managers are counted across every member at click time, so the limits reflect
                // earlier taps that have not yet been saved.
                int managerNum = 0;
                for (TeamMember item : items) {
                    if (item.isManager())
                        managerNum++;
                }

                if (member.isManager()) {
                    // Removing a manager needs at least two to exist, and promoting needs fewer
                    // than three. Each refusal shows a toast and leaves the flag unchanged.
                    if (managerNum <= 1) {
                        ToastUtil.show(teamMemberHolder.itemView.getContext(), "至少要有一个管理员");
                        return;
                    }
                    // The button is updated directly rather than through a rebind, and the flag is
                    // flipped only after both checks pass.
                    teamMemberHolder.managerButton.setText("设置管理员");
                    teamMemberHolder.managerButton.setBackgroundResource(R.drawable.manager_set_grey);
                } else {
                    if (managerNum >= 3) {
                        ToastUtil.show(teamMemberHolder.itemView.getContext(), "最多设置三个管理员");
                        return;
                    }
                    teamMemberHolder.managerButton.setText("取消管理员");
                    teamMemberHolder.managerButton.setBackgroundResource(R.drawable.manager_set_yellow);
                }
                member.setManager(!member.isManager());
            }
        });
    }

    /**
     * Collects the user ids of members currently flagged as manager, skipping members with no
     * user; the flags include button taps made since binding.
     */
    public ArrayList<String> getManagerIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (TeamMember item : items) {
            if (item.isManager() && item.getUser() != null)
                ids.add(item.getUser().getId());
        }
        return ids;
    }

    class TeamMemberHolder extends HeaderFooterViewHolder {
        private final ImageView headImage;
        private final TextView nameText;
        private final TextView infoText;
        private final TextView managerButton;

        public TeamMemberHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.user_head);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
            infoText = (TextView) itemView.findViewById(R.id.user_info);
            managerButton = (TextView) itemView.findViewById(R.id.set_manager_btn);
            // The button is shown for every row by default.
            managerButton.setVisibility(View.VISIBLE);// 默认有按钮
        }
    }
}
