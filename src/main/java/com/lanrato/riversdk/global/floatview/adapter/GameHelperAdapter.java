/*
 * Binds a list of menu functions to rows inflated from the g1_sdk_item_game_helper layout. Each
 * row gets its name text and an icon loaded with Glide, and taps go to an optional listener.
 * Layouts and views are looked up by resource name at runtime, so the layout must contain tv_name
 * and iv_icon. The list is kept as given, so changes to it show only after the adapter is
 * notified.
 */
package com.lanrato.riversdk.global.floatview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.global.floatview.listener.OnItemClickListener;

import java.util.List;

/**
 * Lists the float menu's functions, each with its icon and name; a tap tells the listener.
 */
public class GameHelperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<MenuFunctionInfo> list;
    private OnItemClickListener<MenuFunctionInfo> listener;

    public GameHelperAdapter(Context context, List<MenuFunctionInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickLisnter(OnItemClickListener<MenuFunctionInfo> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous ViewHolder is enough because there is one view type and each bind finds the
        // child views again.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayoutId(context, "g1_sdk_item_game_helper"), parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MenuFunctionInfo item = list.get(position);
        TextView name = holder.itemView.findViewById(ResourceUtils.getResourceId(context, "tv_name"));
        ImageView icon = holder.itemView.findViewById(ResourceUtils.getResourceId(context, "iv_icon"));
        name.setText(item.getFUNCTION_NAME());
        Glide.with(context).load(item.getFUNCTION_ICON()).into(icon);
        // The listener field is read at tap time, so a listener set after binding still gets taps;
        // with none set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so it reflects moves since binding,
                    // and it can be NO_POSITION (-1) while the row is being removed or the data is
                    // changing.
                    listener.onItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
