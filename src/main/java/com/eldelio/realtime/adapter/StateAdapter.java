/*
 * Shows life-state options in a RecyclerView, each row with a name and an image loaded from the
 * entry's image URL through Glide. It hands the tapped entry to an optional listener. The list
 * starts empty. setDatas swaps in a caller's list, addDatas appends to the current list and
 * refresh clears it, and each call redraws every row.
 */
package com.eldelio.realtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldelio.realtime.R;
import com.eldelio.realtime.entity.Lifestateentity;

import java.util.ArrayList;
import java.util.List;

public class StateAdapter extends RecyclerView.Adapter<StateAdapter.MyViewHolder> {

    private List<Lifestateentity.DataBean> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public StateAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * The caller's list becomes the adapter's own, so later addDatas and refresh calls modify it
     * in place.
     */
    public void setDatas(List<Lifestateentity.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<Lifestateentity.DataBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void refresh() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_state, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.titletext.setText(datas.get(position).getLife_name());
        // Glide ties the request to the adapter's context. Loading into a recycled ImageView
        // replaces any earlier request for that view, so a quickly scrolled row does not end up
        // with the previous entry's image.
        Glide.with(context).load(datas.get(position).getImg_url()).into(holder.stateimage);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView stateimage;
        TextView titletext;

        public MyViewHolder(View itemView) {
            super(itemView);
            stateimage = itemView.findViewById(R.id.stateimage);
            titletext = itemView.findViewById(R.id.titletext);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps while the row has no adapter position, such as during removal, so
                    // datas.get is never called with -1.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onClick(datas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(Lifestateentity.DataBean bean);
    }
}
