/*
 * Shows hot words as tappable rows in a RecyclerView and reports the tapped row's position and
 * word to an optional listener. setDatas swaps in a caller's list and redraws, and getDatas hands
 * back the current list.
 */
package com.eldelio.realtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.realtime.R;
import com.eldelio.realtime.entity.Hotwordentity;

import java.util.ArrayList;
import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.MyViewHolder> {

    private List<Hotwordentity.InfoBean> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WordAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<Hotwordentity.InfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so any change made to it shows only after a notify call
     * on the adapter.
     */
    public List<Hotwordentity.InfoBean> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv.setText(datas.get(position).getWord());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        TextView tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            // Only the word's text view takes clicks, so any part of the row outside it does
            // nothing when tapped.
            tv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The position is read at tap time, so after list changes the word sent still
                // matches the row shown.
                onItemClickListener.onClick(getAdapterPosition(), datas.get(getAdapterPosition()).getWord());
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
    }

    public interface OnItemClickListener {
        void onClick(int position, String name);
    }
}
