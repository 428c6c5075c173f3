/*
 * RecyclerView adapter for the places along a track. Each row shows one LocationBean.DataBean as
 * its time and place name on two lines of a single TextView.
 */
package com.eldelio.realtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.realtime.R;
import com.eldelio.realtime.entity.LocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹里经过的地点
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {

    private Context context;
    /**
     * Starts empty so getItemCount works before data arrives. It must never become null, because
     * getItemCount calls size().
     */
    private List<LocationBean.DataBean> datas;

    public AddressAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row. Later changes to that list
     * need another notify call.
     */
    public void setDatas(List<LocationBean.DataBean> datas) {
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
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selectaddress, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        LocationBean.DataBean bean = datas.get(position);
        // For addTime "08:30" and place "Park", the text is "08:30", a newline, then "Park". A
        // null field prints as the word null.
        holder.addresstext.setText(bean.getAddTime() + "\n" + bean.getPlaceName());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView addresstext;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            addresstext = itemView.findViewById(R.id.addresstext);
        }
    }
}
