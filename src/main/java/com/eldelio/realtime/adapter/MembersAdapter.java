/*
 * Lists membership price plans and marks one of them as selected. Each row shows the price, the
 * original price with a strike-through, a day title, a meaning text and a description. The row
 * whose position equals positionx has its purchase area set to selected. Taps report the plan and
 * its position to the listener, and the selection moves only when the caller calls setPositions.
 */
package com.eldelio.realtime.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.realtime.R;
import com.eldelio.realtime.entity.MemberPricesBean;

import java.util.ArrayList;
import java.util.List;

public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MyViewHolder>{

    private Context context;
    private List<MemberPricesBean.PersonalvipBean> datas;
    /**
     * Index of the selected plan. It starts at 0, so the first plan is shown as selected once data
     * arrives.
     */
    public int positionx=0;

    public MembersAdapter(Context context) {
        this.context=context;
        datas=new ArrayList<>();
    }

    public void setDatas(List<MemberPricesBean.PersonalvipBean> datas) {

        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is current, which after setDatas is the caller's own list object.
     */
    public void addDatas(List<MemberPricesBean.PersonalvipBean> datas) {

        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * A full refresh is used so that both the previously selected row and the new one rebind.
     * Example: moving from 0 to 2 deselects row 0 and selects row 2.
     */
    public void setPositions(int position){
       this.positionx=position;
       notifyDataSetChanged();
    }


    public void refresh(){
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_members,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.pricetext.setText("￥"+datas.get(position).getPrice());
        holder.timetext.setText(datas.get(position).getDaytitle());
        holder.pricedatetext.setText("￥"+datas.get(position).getOriginalPrice());
        holder.datetiem.setText(datas.get(position).getMean());
        holder.description.setText(datas.get(position).getDescription());
        // OR-ing the flag keeps the paint's other flags, and repeating it on a later bind changes
        // nothing, so a recycled holder still has a single strike-through.
        holder.pricedatetext.getPaint().setFlags(holder.pricedatetext.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//为原价添加删除线

        // Both branches are needed because a recycled holder may still be marked as selected from
        // its earlier row.
        if (position==positionx){
            holder.purchase.setSelected(true);
        }else {
            holder.purchase.setSelected(false);
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout purchase;
        TextView pricetext;
        TextView timetext;
        TextView pricedatetext;
        TextView datetiem;
        TextView description;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            purchase=itemView.findViewById(R.id.purchase);
            pricetext=itemView.findViewById(R.id.pricetext);
            timetext=itemView.findViewById(R.id.timetext);
            pricedatetext=itemView.findViewById(R.id.pricedatetext);
            datetiem=itemView.findViewById(R.id.datetiem);
            description=itemView.findViewById(R.id.description);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        // The adapter does not change positionx here, so the selection stays where
                        // it was until the caller calls setPositions.
                        onItemClickListener.onClick(datas.get(getAdapterPosition()),getAdapterPosition());
                    }
                }
            });
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(MemberPricesBean.PersonalvipBean personalvipBean,int position);
    }
}
