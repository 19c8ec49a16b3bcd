/*
 * Binds a list of ranking entries to rows showing nickname, rank and score. setRanks copies
 * entries into the adapter's own list, which getCount and getView read. Rows are inflated from a
 * layout found by name and reuse cached views through a ViewHolder stored in the row's tag.
 */
package com.zl.bulogame.game.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zl.bulogame.game.sdk.po.RankInfo;
import com.zl.bulogame.game.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {
    /**
     * Obtained from the context in the constructor and used to inflate each new row.
     */
    private LayoutInflater mInflater;
    private Context mContext;
    private List<RankInfo> mRanks;
    private static final String TAG = "RankAdapter";

    /**
     * Clears and refills the internal list; the passed list itself is not kept.
     */
    public void setRanks(List<RankInfo> ranks) {
        this.mRanks.clear();
        this.mRanks.addAll(ranks);
    }

    public RankAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRanks = new ArrayList<RankInfo>();

    }

    @Override
    public int getCount() {
        return mRanks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the RankInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches views only for a new row; a recycled row takes its holder from the
        // tag.
        if (convertView == null) {

            convertView = mInflater.inflate(MResource.getIdByName(mContext, "layout",
                    "competition_other_rank_item_v2"), null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id",
                    "tv_name"));
            holder.rank = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id",
                    "tv_rank"));
            holder.score = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id",
                    "tv_score"));
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        RankInfo info = mRanks.get(position);
        holder.name.setText(info.getNickname()+"");
        holder.rank.setText("");
        // The score is shown as its number followed by the points suffix.
        holder.score.setText(info.getScore() + "分");
        holder.rank.setText(info.getRank() + "");
        return convertView;
    }

    /**
     * Caches the three text views of one row so rebinding skips the lookups.
     */
    static class ViewHolder {

        TextView name;
        TextView rank;
        TextView score;

    }
}
