/*
 * Shows cargo types as checkable rows, each with a Chinese name, an English name and an image.
 * Selection lives in two parallel string lists: list holds the English names of ticked rows and
 * clist their Chinese names. Each row's checkbox and background are recomputed from list on every
 * bind. The host can preload both lists through the setters, read them back through the getters,
 * and must call setMlist before the adapter is shown.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalix.android_driver.R;
import com.teldalix.javabean.DivCargo;

import java.util.ArrayList;
import java.util.List;

public class EmployeeOrCarsRegistActivity_3Adapter extends BaseAdapter
{
	/**
	 * Rows to show; getCount and getView throw until setMlist supplies it.
	 */
	private List<DivCargo.DataBean> mlist;

	//点击的值
	private int select_pos = -1;

	//英文值名字
	private ArrayList<String> list = new ArrayList<>();
	//中文名字
	private List<String> clist = new ArrayList<>();

	private Context context;

	/**
	 * Returns the live list, so it reflects taps made after this call.
	 */
	public ArrayList<String> getList()
	{
		return list;
	}

	/**
	 * Preloads a selection: rows whose English name is in this list are drawn ticked.
	 */
	public void setList(ArrayList<String> list)
	{
		this.list = list;
	}

	public List<String> getClist()
	{
		return clist;
	}

	public void setClist(List<String> clist)
	{
		this.clist = clist;
	}

	public EmployeeOrCarsRegistActivity_3Adapter(Context context)
	{
		this.context = context;
	}



	public void setSelect_pos(int select_pos)
	{
		this.select_pos = select_pos;
	}

	/**
	 * Stores the reference only; the caller must refresh the adapter afterwards.
	 */
	public void setMlist(List<DivCargo.DataBean> mlist)
	{this.mlist = mlist;}

	@Override
	public int getCount()
	{
		return mlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.employeeorcarsregistactivity_3adapter_item, parent,false);
			holder.tv_name = convertView.findViewById(R.id.tv_name);
			holder.tv_english_name = convertView.findViewById(R.id.tv_english_name);
			holder.img = convertView.findViewById(R.id.img_src);
			holder.checkBox = convertView.findViewById(R.id.checkbox_item);
			holder.lin_id = convertView.findViewById(R.id.lin_id);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(mlist.get(position).getChn());
		holder.tv_english_name.setText(mlist.get(position).getEng());
		Glide.with(context).load(mlist.get(position).getFile()).into(holder.img);

		//设置Item的复选框不可点击
		holder.checkBox.setClickable(false);
		// Checked state comes from list rather than from the recycled view. Example: if list holds
		// "X" and this row's English name is "X", the row binds checked with the huang background,
		// otherwise unchecked with adapter_item.
		boolean checked = list.contains(mlist.get(position).getEng());
		holder.checkBox.setChecked(checked);
		holder.lin_id.setBackgroundColor(context.getResources().getColor(checked ? R.color.huang : R.color.adapter_item));

		final ViewHolder hoder = holder;
		holder.lin_id.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// A tap on an unchecked row appends its names to both lists. A tap on a checked
				// row removes the first equal entry from each, so list and clist change together.
				if (hoder.checkBox.isChecked() == false)
				{
					hoder.lin_id.setBackgroundColor(context.getResources().getColor(R.color.huang));
					hoder.checkBox.setChecked(true);
					list.add(mlist.get(position).getEng());
					clist.add(mlist.get(position).getChn());

				} else if (hoder.checkBox.isChecked() == true)
				{
					hoder.lin_id.setBackgroundColor(context.getResources().getColor(R.color.adapter_item));
					hoder.checkBox.setChecked(false);
					list.remove(mlist.get(position).getEng());
					clist.remove(mlist.get(position).getChn());
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's views, kept in the row's tag.
	 */
	class ViewHolder
	{
		TextView tv_name;
		TextView tv_english_name;
		ImageView img;
		CheckBox checkBox;
		LinearLayout lin_id;
	}
}
