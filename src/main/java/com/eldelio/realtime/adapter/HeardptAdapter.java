/*
 * RecyclerView adapter that shows images from Heardurlentity PutpongBean items, loaded by Glide,
 * and reports which item was tapped. Each view holder installs its click handler once, at
 * creation. At tap time the handler looks up the current item by adapter position and reads the
 * listener field, so a listener set later through setOnItemClickListener still takes effect.
 */
package com.eldelio.realtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldelio.realtime.R;
import com.eldelio.realtime.entity.Heardurlentity;

import java.util.ArrayList;
import java.util.List;

public class HeardptAdapter extends RecyclerView.Adapter<HeardptAdapter.MyViewHolder>{

    private Context context;
    /**
     * Starts empty, and setDatas replaces it. It must not be null, because getItemCount reads its
     * size.
     */
    private List<Heardurlentity.DataBean.PutpongBean> datas;

    public HeardptAdapter(Context context) {
        this.context=context;
        datas=new ArrayList<>();
    }

    public void setDatas(List<Heardurlentity.DataBean.PutpongBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_heardvip, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Returns before loading anything when there is nothing to show.
        if (datas==null||datas.size()==0){
            return;
        }

        // Unlike the visitor list, no placeholder is set, so the view stays blank until the image
        // arrives.
        Glide.with(context).load(datas.get(position).getImg_url())
                .into(holder.heardimage);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView heardimage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            heardimage= itemView.findViewById(R.id.heardimage);
            // Set once per holder, so one handler serves every item the holder is later bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is NO_POSITION while the item is being removed, or when the
                    // data changed before the next layout. This check keeps datas.get from being
                    // called with that value.
                    if (onItemClickListener!=null&&getAdapterPosition()!=RecyclerView.NO_POSITION){
                        onItemClickListener.onClick(datas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }


    /**
     * Optional; while it is null, taps do nothing.
     */
    private HeardptAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(HeardptAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(Heardurlentity.DataBean.PutpongBean heardurldata);
    }
}
