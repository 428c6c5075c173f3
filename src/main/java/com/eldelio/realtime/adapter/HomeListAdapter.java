/*
 * Lists friend entries in a RecyclerView with one extra footer row that holds an add button. Each
 * friend row shows nickname, time, phone, place name and a head image, and the first row gets its
 * own label and image handling when its phone contains a fixed pattern. getItemViewType splits
 * positions into friend rows (type 1) and the footer (type 2), and onCreateViewHolder inflates a
 * layout for each type. Taps on a row, on its label and on the footer button all go to the one
 * listener set by setOnItemClickListener.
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
import com.eldelio.realtime.entity.FriendBean;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Owned by the adapter and only ever cleared and refilled, never replaced, so the holders'
     * click handlers always read its current contents.
     */
    private List<FriendBean.DataBean> users=new ArrayList<>();

    public HomeListAdapter(Context context) {
        this.context=context;
    }

    /**
     * Copies element by element into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter.
     */
    public void setDatas(List<FriendBean.DataBean> users) {
        this.users.clear();
        for (FriendBean.DataBean user:users){
            this.users.add(user);
        }
        notifyDataSetChanged();
    }

    public void refresh(){
        users.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row more than the friend count, for the footer. With 3 friends this gives 4 rows,
        // the last being the add button. With no friends only the footer is shown.
        return users.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType==1){
            View view= LayoutInflater.from(context).inflate(R.layout.home_item,parent,false);
            return new MyViewHolder(view);
        }else {
            View view= LayoutInflater.from(context).inflate(R.layout.home_item_btn,parent,false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The footer's position equals users.size(), so it is skipped here and its holder needs no
        // binding.
        if (position<users.size()){
            // The label is set on every bind, not only in the special case, because holders are
            // recycled and would otherwise keep the previous row's text. The default head image
            // set for a matching first row can still be replaced by the URL steps further down.
            if (position==0){
                if(users.get(position).getBeinvitedPhone()!=null&&users.get(position).getBeinvitedPhone().contains("130****0000"))
                {
                    ((MyViewHolder)holder).lookmore.setText("免费试用");
                    ((MyViewHolder)holder).headimg.setImageResource(R.drawable.icon_headimg);
                }else {
                    ((MyViewHolder)holder).lookmore.setText("查看更多");
                }
            }else {
                ((MyViewHolder)holder).lookmore.setText("查看更多");
            }

            ((MyViewHolder)holder).name.setText(users.get(position).getNickname());
            ((MyViewHolder)holder).time.setText(users.get(position).getTime());
            ((MyViewHolder)holder).phone.setText(users.get(position).getBeinvitedPhone());
            ((MyViewHolder)holder).location.setText(users.get(position).getPlaceName());

            // A null URL, or one containing either marker string, falls back to the bundled
            // default head image. Otherwise Glide loads the URL.
            if(users.get(position).getHeadUrl()==null||users.get(position).getHeadUrl().contains("xx")){
                ((MyViewHolder)holder).headimg.setImageResource(R.drawable.icon_headimg);
                return;
            }
            if (users.get(position).getHeadUrl().contains("icon_groupsendheard")){
                ((MyViewHolder)holder).headimg.setImageResource(R.drawable.icon_headimg);
            }else {
                Glide.with(context).load(users.get(position).getHeadUrl())
                        .into(((MyViewHolder)holder).headimg);
            }



        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 friends: positions 0 and 1 return 1 and position 2 returns 2, matching
        // the layouts chosen in onCreateViewHolder.
        if (position<users.size()){
            return 1;
        }else {
            return 2;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lookmore;
        TextView time;
        TextView location;
        TextView phone;
        ImageView headimg;
        TextView name;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            lookmore=itemView.findViewById(R.id.lookmore);
            time=itemView.findViewById(R.id.time);
            location=itemView.findViewById(R.id.location);
            phone=itemView.findViewById(R.id.phone);
            headimg=itemView.findViewById(R.id.headimg);
            name=itemView.findViewById(R.id.name);
            lookmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the row has no settled adapter position after a
                    // data change, and the check keeps users.get from receiving -1.
                    if (onItemClickListener!=null&&getAdapterPosition()!=RecyclerView.NO_POSITION){
                        onItemClickListener.onClickmore(v,users.get(getAdapterPosition()));
                    }
                }
            });

            // A tap anywhere on the row reports the same onClickmore event as a tap on the label.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null&&getAdapterPosition()!=RecyclerView.NO_POSITION){
                        onItemClickListener.onClickmore(v,users.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    private HomeListAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(HomeListAdapter.OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClickmore(View v, FriendBean.DataBean friendBean);
        void addonClick(View v);
        void onClick(View v,FriendBean.DataBean friendBean);
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.addbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer has no data item behind it, so only the tapped view is passed.
                    if (onItemClickListener!=null){
                        onItemClickListener.addonClick(v);
                    }
                }
            });
        }
    }
}
