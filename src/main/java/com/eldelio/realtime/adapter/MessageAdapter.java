/*
 * Shows friend-request messages and notices, choosing one of four layouts from each message's
 * state string. getItemViewType parses the state into the view type, and onCreateViewHolder
 * inflates the matching layout and wires only the buttons that layout has. onBindViewHolder fills
 * in the head image, the user text and the message line. Taps on delete, refuse, agree and the
 * look button all go to one listener, and remove drops a row with an item-removal notification.
 */
package com.eldelio.realtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldelio.realtime.R;
import com.eldelio.realtime.entity.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder>{

    private Context context;
    private List<MessageBean.DataBean> messageBeans=new ArrayList<>();

    public MessageAdapter(Context context) {
        this.context=context;
    }

    /**
     * Keeps the caller's list itself, and getDatas hands back that same object, so a change made
     * through either side also reaches the adapter.
     */
    public void setDatas(List<MessageBean.DataBean> messageBeans) {
        this.messageBeans = messageBeans;
        notifyDataSetChanged();
    }

    public List<MessageBean.DataBean> getDatas() {
        return messageBeans;
    }

    /**
     * notifyItemRemoved reports only the one removed row, and the rows after it shift up by one.
     * Click handlers stay correct because they read getAdapterPosition at tap time.
     */
    public void remove(int position){
        messageBeans.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 3 is the request layout with refuse and agree buttons, and types 1 and 2 are the
        // agreed and refused layouts. Every other value gets the layout with a look button and is
        // passed on to the holder as 4.
        if (viewType==3){
            View view= LayoutInflater.from(context).inflate(R.layout.message_new_item, parent,false);
            return new MyViewHolder(view,3);
        }else if (viewType==1){
            View view= LayoutInflater.from(context).inflate(R.layout.message_agree_item, parent,false);
            return new MyViewHolder(view,1);
        }else if (viewType==2){
            View view= LayoutInflater.from(context).inflate(R.layout.message_refuse_item, parent,false);
            return new MyViewHolder(view,2);
        }else {
            View view= LayoutInflater.from(context).inflate(R.layout.message_chaqi_item, parent,false);
            return new MyViewHolder(view,4);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        Glide.with(context).load(messageBeans.get(position).getHeadTmg())
                .into(holder.headimg);

        // The user line is a fixed label followed by the invited phone value.
        holder.urertext.setText("用户"+messageBeans.get(position).getBeinvitedPhone());
        // States 1 to 3 show fixed sentences, while state 4 shows the message's own content.
        switch (messageBeans.get(position).getState()){
            case "1":
                holder.message.setText("同意了您的添加好友请求");
                break;
            case "2":
                holder.message.setText("拒绝了您的添加好友请求");
                break;
            case "3":
                holder.message.setText("请求添加您为好友");
                break;
            case "4":
                holder.message.setText(messageBeans.get(position).getContent());
                break;
        }

    }

    @Override
    public int getItemCount() {
        return messageBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: state "3" gives view type 3 and the request layout. A state that is not an
        // integer string makes parseInt throw NumberFormatException.
        return Integer.parseInt(messageBeans.get(position).getState());
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView headimg;
        ImageView deletemess;
        TextView urertext;
        TextView message;

        Button refuse;
        Button agree;

        public MyViewHolder(@NonNull View itemView, int type) {
            super(itemView);

            headimg=itemView.findViewById(R.id.headimg);
            // This is looked up for every view type, so all four layouts must contain a deletemess
            // view.
            deletemess=itemView.findViewById(R.id.deletemess);
            deletemess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        onItemClickListener.onClickdelete(v,getAdapterPosition(),messageBeans.get(getAdapterPosition()));
                    }
                }
            });

            urertext=itemView.findViewById(R.id.urertext);
            message=itemView.findViewById(R.id.message);

            // Only the request layout has refuse and agree, and only the type-4 layout has
            // gotolook. In the other holders refuse and agree stay null.
            if (type==3){
                refuse=itemView.findViewById(R.id.refuse);
                refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener!=null){
                            onItemClickListener.onClickrefuse(v,messageBeans.get(getAdapterPosition()));
                        }
                    }
                });

                agree=itemView.findViewById(R.id.agree);
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener!=null){
                            onItemClickListener.onClickagree(v,messageBeans.get(getAdapterPosition()));
                        }
                    }
                });
            }else if(type==4){
                itemView.findViewById(R.id.gotolook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener!=null){
                            onItemClickListener.onClickgotolook(v,messageBeans.get(getAdapterPosition()));
                        }
                    }
                });
            }

        }
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onClickdelete(View v,int position,MessageBean.DataBean messagedata);
        void onClickrefuse(View v,MessageBean.DataBean messagedata);
        void onClickagree(View v,MessageBean.DataBean messagedata);
        void onClickgotolook(View v,MessageBean.DataBean message);
    }

}
