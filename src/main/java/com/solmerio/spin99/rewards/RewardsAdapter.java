/*
 * Shows a list of RewardRequest entries in a ListView. It inflates lv_player rows and fills three
 * text views per row. A ViewHolder stored in each row's tag keeps the found views. The list is the
 * one passed in; it is not copied.
 */
package com.solmerio.spin99.rewards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmerio.spin99.R;

import java.util.ArrayList;

public class RewardsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RewardRequest> rewards;

    public RewardsAdapter(Context context, ArrayList<RewardRequest> rewards) {
        this.context = context;
        this.rewards = rewards;

    }

    public int getCount() {
        return this.rewards.size();
    }

    public Object getItem(int i) {
        return this.rewards.get(i);
    }

    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0L;
    }

    /**
     * Each position is its own view type, and the type count equals the item count (at least one,
     * as ListView requires). A recycled view is therefore only reused for the same position.
     */
    public int getItemViewType(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lv_player, null, true);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            viewHolder.paytmNo = (TextView) view.findViewById(R.id.name);
            // The layout views with ids country and city show the request date and the amount.
            viewHolder.requestDate = (TextView) view.findViewById(R.id.country);
            viewHolder.amount = (TextView) view.findViewById(R.id.city);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Texts are set again on every call, because a row view that is passed in still shows its
        // last bound values.
        viewHolder.paytmNo.setText("Paytm No.: "+ rewards.get(i).getMobile());
        viewHolder.requestDate.setText("Request Date: "+rewards.get(i).getRequestDate());
        viewHolder.amount.setText("Redeem Amount: Rs." +rewards.get(i).getAmount());

        return view;
    }

    public int getViewTypeCount() {
        return Math.max(getCount(), 1);
    }

    /**
     * Caches the three text views, so findViewById runs only once per inflated row.
     */
    private class ViewHolder {


        protected TextView paytmNo, requestDate, amount;

        private ViewHolder() {
        }
    }

}
