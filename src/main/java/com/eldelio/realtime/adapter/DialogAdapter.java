/*
 * RecyclerView adapter for the visitor list. Each row shows one Vistorentity.DataBean's avatar,
 * nickname and visit time, and Glide loads the avatars.
 */
package com.eldelio.realtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldelio.realtime.R;
import com.eldelio.realtime.entity.Vistorentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客列表
 */
public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.MyViewHolder> {

    private Context context;
    /**
     * Starts empty so the list can be shown before data arrives. It must not be set to null,
     * because getItemCount reads its size.
     */
    private List<Vistorentity.DataBean> datas;

    public DialogAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Stores the caller's list as is and refreshes all rows; the list must be non-null.
     */
    public void setDatas(List<Vistorentity.DataBean> datas) {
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
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_visitor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Vistorentity.DataBean bean = datas.get(position);
        holder.name.setText(bean.getNickname());
        holder.time.setText(bean.getTime());
        // Glide loads the avatar from headTmg asynchronously and shows the default head icon until
        // the image is ready. The request is tied to the lifecycle of the given context.
        Glide.with(context).load(bean.getHeadTmg()).placeholder(R.drawable.icon_headimg).into(holder.headimg);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView headimg;
        TextView name;
        TextView time;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            headimg = itemView.findViewById(R.id.headimg);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
        }
    }
}
