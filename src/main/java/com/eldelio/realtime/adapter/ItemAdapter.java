/*
 * Shows a fixed set of menu buttons, each with a title and an icon, from the Myitementity list
 * given to setDatas. A tap reports the entry's type value rather than its position, so the
 * listener can tell which button was pressed whatever the order of the list.
 */
package com.eldelio.realtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.realtime.R;
import com.eldelio.realtime.entity.Myitementity;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyViewHolder>{

    private Context context;
    private List<Myitementity> datas;

    public ItemAdapter(Context context) {
        this.context=context;
        // Empty until setDatas is called, so no rows show before that.
        datas=new ArrayList<>();
    }

    public void setDatas(List<Myitementity> datas) {
        // Keeps the given list object itself and redraws every row.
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
        View view= LayoutInflater.from(context).inflate(R.layout.item_mybutton,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.texttitle.setText(datas.get(position).getName());
        // getImage must return a drawable resource id because setImageResource takes one. The icon
        // is set directly, without Glide.
        holder.image.setImageResource(datas.get(position).getImage());

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout rl1;
        TextView texttitle;
        ImageView image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rl1=itemView.findViewById(R.id.rl1);
            texttitle=itemView.findViewById(R.id.texttitle);
            image=itemView.findViewById(R.id.image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener!=null){
                // The type is looked up at tap time through getAdapterPosition, so it matches the
                // row currently shown.
                onItemClickListener.onClick(v,datas.get(getAdapterPosition()).getType());
            }
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(View v,int type);
    }
}
