/*
 * Lists teams as rows showing the team name and, on the selected row only, a chosen marker. The
 * selection is a data index that excludes the header. Setting it refreshes all rows, so the
 * previously selected row hides its marker again.
 */
package cn.zallenia.jj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.Team;
import cn.zallenia.jj.util.TextViewUtils;

public class TeamChangeAdapter extends HeaderFooterAdapter<Team> {
    /**
     * -1 means no row is selected, since no data index is negative.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_team, parent, false);
        return new TeamHolder(v);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position, Team team) {
        // The cast holds because bindItemView only receives item rows, and those holders all come
        // from createItemViewHolder.
        TeamHolder teamHolder = (TeamHolder) holder;
        TextViewUtils.setTextIfNotEmpty(teamHolder.teamNameView, team.getName());
        if (position == selectedPosition) {
            teamHolder.chosenImageView.setVisibility(View.VISIBLE);

        } else {
            teamHolder.chosenImageView.setVisibility(View.GONE);
        }
    }

    class TeamHolder extends HeaderFooterViewHolder {

        private final TextView teamNameView;
        private final View chosenImageView;

        public TeamHolder(View itemView) {
            super(itemView);
            teamNameView = (TextView) itemView.findViewById(R.id.team_name);
            chosenImageView = itemView.findViewById(R.id.chosesd_img);
        }
    }
}
