/*
 * Shows team members as rows with an avatar, a nickname, a manager badge and a role summary, and
 * reports long presses through an ItemSelectListener. The summary is built from numeric role
 * codes. Players get their position and jersey number followed by any other roles. Non-players get
 * only their roles, joined by slashes.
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

public class TeamMemberAdapter2 extends HeaderFooterAdapter<TeamMember> {

    /**
     * Optional; a long press does nothing beyond returning false while this is null.
     */
    ItemSelectListener<TeamMember> longClickListener;
    public void setOnItemLongClickListener(ItemSelectListener<TeamMember> listener){
        this.longClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_member, parent, false);
        return new TeamMemberHolder(view);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position, final TeamMember teamMember) {
        TeamMemberHolder teamMemberHolder = (TeamMemberHolder)holder;
        if(teamMember.isManager()){
            teamMemberHolder.managerTag.setVisibility(View.VISIBLE);
        }else{
            teamMemberHolder.managerTag.setVisibility(View.GONE);
        }
        ImageLoader.loadAvatar(teamMember.getUser(),teamMemberHolder.userHead);
        // A member without a user shows an empty name.
        teamMemberHolder.userName.setText(teamMember.getUser()!=null ? teamMember.getUser().getNickname() : "");
        String roles = "";
        boolean isPlayer = false;
        // Codes 1 and 3 add a slash-prefixed role name, code 2 marks a player, and other codes are
        // ignored. getRoles() must not be null.
        for(int i=0;i<teamMember.getRoles().length;i++){
            if(teamMember.getRoles()[i]==1){
                roles +="/教练";
            }else if(teamMember.getRoles()[i]==3){
                roles += "/技术统计员";
            }
            if(teamMember.getRoles()[i]==2){
                isPlayer = true ;
            }
        }
        // For example, a player with position "PG", jersey 7 and roles [2,1] gets "PG 7号/教练". A
        // non-player with roles [1,3] loses the leading slash and gets "教练/技术统计员". Anyone else
        // gets an empty line.
        String infoMsg = "";
        if(isPlayer){
            infoMsg = teamMember.getPosition() + " " +teamMember.getJerseyNum() + "号" + roles;
        }else if(!TextUtils.isEmpty(roles)&&roles.startsWith("/")){
            infoMsg = roles.substring(1,roles.length());
        }
        teamMemberHolder.userInfo.setText(infoMsg);
        teamMemberHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (longClickListener != null)
                    longClickListener.onItemSelected(teamMember);
                // Returning false reports the long press as not consumed by this listener.
                return false;
            }
        });
    }

    class TeamMemberHolder extends HeaderFooterViewHolder {
        private final ImageView userHead;
        private final TextView userName;
        private final TextView userInfo;
        private final View managerTag;

        public TeamMemberHolder(View itemView) {
            super(itemView);
            userHead = (ImageView)itemView.findViewById(R.id.user_head);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userInfo = (TextView) itemView.findViewById(R.id.user_info);
            managerTag = itemView.findViewById(R.id.manager_tag);
        }
    }
}
