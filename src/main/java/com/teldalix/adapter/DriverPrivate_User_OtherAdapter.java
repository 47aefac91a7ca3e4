/*
 * Shows image tiles in a RecyclerView, each with an editable name and a delete button; when
 * addable is true, one extra tile after the data acts as an add slot. Each bind rebuilds click and
 * text listeners. These look up the holder's layout position when the event fires and pass it to
 * whichever of the four public listener interfaces the caller has set. An unset listener means the
 * event is dropped. setMlist must be called before the adapter is attached, because getItemCount
 * and binding read the list directly.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.teldalix.android_driver.R;
import com.teldalix.javabean.DriverPrivate_ImageNmae;

import java.util.ArrayList;

public class DriverPrivate_User_OtherAdapter extends RecyclerView.Adapter<DriverPrivate_User_OtherAdapter.ViewHolder> {
    private Context context;
    private ArrayList<DriverPrivate_ImageNmae> mlist;
    /**
     * Fixed at construction. It controls both the extra add tile in getItemCount and whether real
     * tiles show their delete button.
     */
    private boolean addable = false;

    public DriverPrivate_User_OtherAdapter(Context context, boolean addable) {
        this.context = context;
        this.addable = addable;
    }

    public void setMlist(ArrayList<DriverPrivate_ImageNmae> mlist) {
        this.mlist = mlist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.driverprivate_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The watcher from the previous bind is removed first. The setText calls below then do not
        // report this item's text under a stale position, and watchers do not pile up on a reused
        // EditText.
        if (holder.textWatcher != null) {
            holder.edittext.removeTextChangedListener(holder.textWatcher);
        }

        // The name field is reset to non-focusable on every bind, so a tap reaches the click
        // listener rather than starting text entry, and any focus granted for an earlier item is
        // dropped.
        holder.edittext.setFocusable(false);
        holder.edittext.setFocusableInTouchMode(false);
        holder.edittext.clearFocus();

        // A position equal to the list size exists only when addable, since getItemCount then
        // reports one extra tile. That tile shows the mychar_bac placeholder and no delete button.
        if (position == mlist.size()) {
            Glide.with(context).load(R.drawable.mychar_bac)
                    .error(R.drawable.mychar_bac)
                    .centerCrop()
                    .into(holder.img_big);

            // The text is always cleared, so a recycled holder cannot keep a name from another
            // item.
            holder.edittext.setText("");
            holder.rea_delete.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(mlist.get(position).getUrl())
                    .error(R.drawable.mychar_bac)
                    .centerCrop()
                    .into(holder.img_big);
            holder.edittext.setText(mlist.get(position).getName());
            if (!addable) {
                holder.rea_delete.setVisibility(View.GONE);
            } else {
                holder.rea_delete.setVisibility(View.VISIBLE);
            }
            // The delete listener is attached only to real tiles; on the add tile rea_delete is
            // hidden.
            holder.rea_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerDeleteOnClick != null) {
                        // Position is read at click time through getLayoutPosition rather than the
                        // bound position, so it stays correct after items shift without a rebind.
                        int pos = holder.getLayoutPosition();
                        recyclerDeleteOnClick.itemdeleteonclick(v, pos);
                    }
                }
            });
        }
        // The image listener is set on every tile, including the add tile. There pos equals the
        // list size, which lets the callback tell adding apart from viewing.
        holder.img_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerImgOnClick != null) {
                    int pos = holder.getLayoutPosition();
                    recyclerImgOnClick.itemimgbigonclick(v, pos);
                }
            }
        });

        holder.edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerEditTextOnClick != null) {
                    int pos = holder.getLayoutPosition();
                    // The EditText itself is passed on, so the callback can act on this field
                    // directly.
                    recyclerEditTextOnClick.itemedittextonclick(v, pos, holder.edittext);
                }
            }
        });

        // setText on a bound holder outside binding fires TextWatcher callbacks. Listeners therefore see
        // programmatic changes as well as user edits, tagged with the holder's current position.
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (recyclerEditTextOnThouClick != null) {
                    int pos = holder.getLayoutPosition();
                    recyclerEditTextOnThouClick.beforeTextChanged(s, start, count, after, pos);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (recyclerEditTextOnThouClick != null) {
                    int pos = holder.getLayoutPosition();
                    recyclerEditTextOnThouClick.onTextChanged(s, start, before, count, pos);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (recyclerEditTextOnThouClick != null) {
                    int pos = holder.getLayoutPosition();
                    recyclerEditTextOnThouClick.afterTextChanged(s, pos);
                }
            }
        };
        // Attached after setText, so the text set during binding is not reported; only later
        // changes are.
        holder.edittext.addTextChangedListener(holder.textWatcher);
    }

    @Override
    public int getItemCount() {
        if (addable) {
            // With addable set, the comparison fails for any real list size, so the count is the
            // size plus one. For example, 3 images give 4 tiles, and the last one, at position 3,
            // is the add tile.
            return (mlist.size() >= mlist.size() + 1) ? mlist.size() : mlist.size() + 1;
        } else {
            return mlist.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_big;
        EditText edittext;
        RelativeLayout rea_delete;
        /**
         * Remembers the watcher attached in the last bind, so the next onBindViewHolder can detach
         * it.
         */
        TextWatcher textWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            img_big = (ImageView) itemView.findViewById(R.id.img_big);
            edittext = (EditText) itemView.findViewById(R.id.ed_text);
            rea_delete = (RelativeLayout) itemView.findViewById(R.id.rea_delete);
        }
    }

    /**
     * Receives text changes from every tile along with that tile's layout position. Null means
     * text changes go unreported.
     */
    public DriverPrivate_User_OtherAdapter.RecyclerEditTextOnThouClick recyclerEditTextOnThouClick;

    public interface RecyclerEditTextOnThouClick {
        public void beforeTextChanged(CharSequence s, int start, int count, int after, int pos);

        public void onTextChanged(CharSequence s, int start, int before, int count, int pos);

        public void afterTextChanged(Editable s, int pos);
    }

    public void setRecyclerEditTextOnThouClick(DriverPrivate_User_OtherAdapter.RecyclerEditTextOnThouClick aRecyclerEditTextOnThouClick) {
        recyclerEditTextOnThouClick = aRecyclerEditTextOnThouClick;
    }

    public RecyclerEditTextOnClick recyclerEditTextOnClick;

    public interface RecyclerEditTextOnClick {
        public void itemedittextonclick(View view, int pos, EditText edittext);
    }

    public void setRecyclerEditTextOnClick(RecyclerEditTextOnClick aRecyclerEditTextOnClick) {
        recyclerEditTextOnClick = aRecyclerEditTextOnClick;
    }

    /**
     * Set through setRecyclerDeleteOnClick. It is reached only from real tiles when addable is
     * true, since the delete button is hidden otherwise.
     */
    public RecyclerDeleteOnClick recyclerDeleteOnClick;

    public interface RecyclerDeleteOnClick {
        public void itemdeleteonclick(View view, int pos);
    }

    public void setRecyclerDeleteOnClick(RecyclerDeleteOnClick aRecyclerDeleteOnClick) {
        recyclerDeleteOnClick = aRecyclerDeleteOnClick;
    }


    public RecyclerImgOnClick recyclerImgOnClick;

    public interface RecyclerImgOnClick {
        public void itemimgbigonclick(View view, int pos);
    }

    public void setRecyclerImgOnClick(RecyclerImgOnClick aRecyclerImgOnClick) {
        recyclerImgOnClick = aRecyclerImgOnClick;
    }
}
