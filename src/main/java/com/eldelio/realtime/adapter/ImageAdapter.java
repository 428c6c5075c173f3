/*
 * Shows up to six picked images as thumbnails, followed by an add tile while there is room.
 * getItemCount and getItemViewType together decide whether the last position is the add tile.
 * onCreateViewHolder builds either that tile or an image holder, and only image holders are bound.
 * Taps on the tile, taps on an image or its delete icon, and long presses all go to the single
 * listener, which gets the position and, except for long presses, the image string.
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

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter{

    /**
     * Returned by getItemViewType and compared in onCreateViewHolder to pick the layout.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOT = 0;

    private Context context;
    private List<String> datas;

    public int deleteposition=-1;

    public ImageAdapter(Context context) {
        this.context=context;
        datas=new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so remove and cleanDatas act on that same list object.
     */
    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Calls List.remove(int), which removes by index rather than by string value. The full refresh
     * rebinds every row, so the add tile comes back once the count drops below six.
     */
    public void remove(int position){
        datas.remove(position);
        notifyDataSetChanged();
    }

    public void cleanDatas(){
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        //满6张时不再显示添加按钮
        if (datas.size()==6){
            return datas.size();
        }
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == datas.size()) {
            return VIEW_TYPE_FOOT;
        }
        return VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_FOOT) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_productmall, parent, false);
            itemView.findViewById(R.id.commoditylogo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        onItemClickListener.addonClick();
                    }
                }
            });
            // The add tile has nothing to bind, so a plain anonymous holder is enough.
            return new RecyclerView.ViewHolder(itemView) {};
        }else {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groupmessage,parent,false);
            return new MyViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add-tile holder fails this check, which keeps datas.get away from the position just
        // past the end of the list.
        if (holder instanceof MyViewHolder){
            Glide.with(context).load(datas.get(position))
                    .into(((MyViewHolder) holder).productmallimage);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        ImageView productmallimage;
        ImageView delete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            productmallimage=itemView.findViewById(R.id.productmallimage);
            delete=itemView.findViewById(R.id.delete);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        onItemClickListener.deleteposition(getAdapterPosition(),datas.get(getAdapterPosition()));
                    }
                }
            });

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the ordinary click does not also fire.
            // With no listener it returns false and the normal click handling runs.
            if (onItemClickListener!=null){
                onItemClickListener.onLongClick(v,getAdapterPosition());
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener!=null){
                onItemClickListener.onClick(v,getAdapterPosition(),datas.get(getAdapterPosition()));
            }
        }
    }

    private ImageAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(ImageAdapter.OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public interface OnItemClickListener{
        void addonClick();
        void deleteposition(int position,String url);
        void onClick(View view,int position,String url);
        void onLongClick(View view,int position);
    }
}
