/*
 * Lists AMap POI search results as address rows and passes the tapped PoiItem to an optional
 * listener. setDatas replaces the list, addDatas appends to it and refresh empties it, and each
 * triggers a full redraw.
 */
package com.eldelio.realtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.eldelio.realtime.R;

import java.util.ArrayList;
import java.util.List;

public class SelectaddressAdapter extends RecyclerView.Adapter<SelectaddressAdapter.MyViewHolder> {

    private List<PoiItem> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SelectaddressAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object, so later addDatas and refresh calls change that same list.
     */
    public void setDatas(List<PoiItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is current. After setDatas that is the caller's list, so it must
     * allow adding.
     */
    public void addDatas(List<PoiItem> list) {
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
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selectaddress, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The area name and title are joined with no separator, so for example "A" and "B" show as
        // "AB".
        holder.addresstext.setText(datas.get(position).getAdName() + datas.get(position).getTitle());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView addresstext;

        public MyViewHolder(View itemView) {
            super(itemView);
            addresstext = itemView.findViewById(R.id.addresstext);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the entry at the holder's current adapter position, which is read at
                    // the moment of the click.
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(datas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(PoiItem bean);
    }
}
