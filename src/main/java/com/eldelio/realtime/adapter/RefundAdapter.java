/*
 * Shows refund requests in a RecyclerView, one row per entry with its order number and state name,
 * and reports row taps to an optional listener along with the tapped entry. The state name chooses
 * a text color and a background shape for the state label. The adapter starts with an empty list.
 * setDatas swaps in a caller's list and refresh empties the current one, and each is followed by a
 * full redraw.
 */
package com.eldelio.realtime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.realtime.R;
import com.eldelio.realtime.entity.Refundentity;

import java.util.ArrayList;
import java.util.List;

public class RefundAdapter extends RecyclerView.Adapter<RefundAdapter.MyViewHolder> {

    private List<Refundentity.DataBean> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public RefundAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Keeps the given list object itself, not a copy, so a later refresh() clears the caller's
     * list too. Changes made to the list from outside appear only after a notify call.
     */
    public void setDatas(List<Refundentity.DataBean> datas) {
        this.datas = datas;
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
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_refund, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.idnumber.setText(datas.get(position).getOrderNumber());
        holder.typetext.setText(datas.get(position).getStateName());
        int i;
        // The state name must not be null, because switching on a null String throws
        // NullPointerException. Known names map to 0–2, and any other text maps to -1.
        switch (datas.get(position).getStateName()) {
            case "申请通过":
                i = 0;
                break;
            case "申请驳回":
                i = 1;
                break;
            case "等待处理":
                i = 2;
                break;
            default:
                i = -1;
                break;
        }

        switch (i) {
            case 0:
                holder.typetext.setTextColor(Color.parseColor("#54CB2A"));
                holder.typetext.setBackgroundResource(R.drawable.shape_type1);
                break;
            case 1:
                holder.typetext.setTextColor(Color.parseColor("#EC521D"));
                holder.typetext.setBackgroundResource(R.drawable.shape_type2);
                break;
            case 2:
                holder.typetext.setTextColor(Color.parseColor("#1D6BEC"));
                holder.typetext.setBackgroundResource(R.drawable.shape_type3);
                break;
            // Unknown states reset the color and background because rows are recycled. Without
            // this reset, a row that last showed "申请驳回" would keep that state's color and shape.
            // The order number's colors serve as the neutral default.
            default:
                holder.typetext.setTextColor(holder.idnumber.getTextColors());
                holder.typetext.setBackgroundResource(0);
                break;
        }
    }

    /**
     * Inner class, so the click listener reads the adapter's current datas and onItemClickListener
     * at click time. A listener set after rows already exist still works.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView idnumber, typetext;

        public MyViewHolder(View itemView) {
            super(itemView);
            idnumber = itemView.findViewById(R.id.idnumber);
            typetext = itemView.findViewById(R.id.typetext);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) is returned while a row is being removed or the data is
                    // being reset, and this check keeps datas.get from receiving it.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onClick(datas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(Refundentity.DataBean bean);
    }
}
