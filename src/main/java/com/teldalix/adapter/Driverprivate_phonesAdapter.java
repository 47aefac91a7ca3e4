/*
 * Backs a ListView of contacts grouped under sort-letter headers, where the user ticks contacts to
 * build a selection. The constructor and updateListView rebuild two per-position arrays: selection
 * flags, all false at first, and has-company flags. Both arrays stay index-aligned with list, and
 * the selected list post_list is emptied. getView draws the header only on the first row of each
 * letter group. Tapping a row whose actives value is not "true" flips its flag and adds or removes
 * the contact in post_list. Every reset and every toggle calls Select, which posts a message with
 * what 1 to the Handler passed in.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalix.android_driver.R;
import com.teldalix.javabean.Driverprivate_phoens;

import java.util.ArrayList;
import java.util.List;

public class Driverprivate_phonesAdapter extends BaseAdapter implements SectionIndexer
{
	//通信录源数据集
	private List<Driverprivate_phoens> list;

	/**
	 * Selected contacts in the order they were tapped; getPost_list returns this same list, so the
	 * caller sees later taps.
	 */
	private List<Driverprivate_phoens> post_list;
	//状态数组
	private ArrayList<Boolean>    mCheckedStates;

	/**
	 * Per position, true when the contact's company name is non-empty; worked out once at load so
	 * getView only reads a flag.
	 */
	private ArrayList<Boolean>    mComper;

	public ArrayList<Boolean> getmCheckedStates()
	{
		return mCheckedStates;
	}

	private Context context;

	//回调
	private Handler handler = new Handler();

	public List<Driverprivate_phoens> getPost_list()
	{
		return post_list;
	}

	/**
	 * The handler given here replaces the field's default Handler and receives every Select
	 * message.
	 */
	public Driverprivate_phonesAdapter(List<Driverprivate_phoens> list,Context context,Handler handler)
	{
		this.list = list;
	     this.context = context;
		this.handler = handler;
		post_list = new ArrayList<>();

		mCheckedStates = new ArrayList<Boolean>();

		mComper = new ArrayList<Boolean>();
		// Both arrays grow in step with list, so add(i, value) always lands at the end; for a
		// three-contact list both end with size 3.
		for (int i = 0; i < list.size(); i++)
		{
			mCheckedStates.add(false);
			if(!TextUtils.isEmpty(list.get(i).getCompany_name()))
			{
				mComper.add(i,true);
			}else
			{
				mComper.add(i,false);
			}
		}

		// The message is sent even when nothing is selected yet, so the handler also hears about
		// the empty starting state.
		Select (post_list.size());
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<Driverprivate_phoens> list){
		// Replacing the data drops all earlier ticks; post_list and both flag arrays start over
		// for the new list.
		this.list = list;

		post_list = new ArrayList<Driverprivate_phoens>();

		mCheckedStates = new ArrayList<Boolean>();

		mComper = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++)
		{
			mCheckedStates.add(false);
			if(!TextUtils.isEmpty(list.get(i).getCompany_name()))
			{
				mComper.add(i,true);
			}else
			{
				mComper.add(i,false);
			}
		}
		Select (post_list.size());
		// The adapter is refreshed only after the arrays are rebuilt, so getView never indexes
		// arrays sized for the old list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent)
	{
		ViewHoder hoder = null;

		final  int pos = position;

		Driverprivate_phoens mContent = list.get(position);

		// Inflates the row and caches its views only when no recycled view is offered; otherwise
		// it reuses the holder stored in the tag.
		if (convertView == null)
		{
			hoder = new ViewHoder();

			convertView = LayoutInflater.from(context).inflate(R.layout.driverprivate_phonesitem, parent,false);

			hoder.tv_name = convertView.findViewById(me.iwf.photopicker.R.id.title);

			hoder.tvLetter = convertView.findViewById(R.id.catalog);

			hoder.checkBox = convertView.findViewById(me.iwf.photopicker.R.id.checkbox);

			hoder.tv_right = convertView.findViewById(R.id.tv_right);

			hoder.tv_number = convertView.findViewById(R.id.tv_number);

			hoder.tv_companyname = convertView.findViewById(R.id.tv_tv_companyname);

			hoder.img_url = convertView.findViewById(R.id.imageView);

			hoder.rea_item = convertView.findViewById(R.id.rea_item);

			convertView.setTag(hoder);
		} else
		{
			hoder = (ViewHoder) convertView.getTag();
		}

		//获取当前位置分类首字母的Char值
		int section = getSectionForPosition(position);
		//如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
		if (position == getPositionForSection(section))
		{
			// Example: rows 0 to 2 sort under "A" and row 3 under "B". For row 1 the section is 65
			// and getPositionForSection(65) returns 0, so the header stays hidden; row 3 is the
			// first "B" row and shows it.
			hoder.tvLetter.setVisibility(View.VISIBLE);
			hoder.tvLetter.setText(mContent.getSortLetters());
		}else
		{
			// Recycled rows may still carry a visible header, so it has to be hidden explicitly.
			hoder.tvLetter.setVisibility(View.GONE);
		}
		hoder.tv_name.setText(this.list.get(position).getUser_name());
		//设置Item的复选框不可点击
		hoder.checkBox.setClickable(false);

		// With no photo URL, the bundled avatar drawable is loaded so a recycled row does not keep
		// another contact's picture.
		if(!TextUtils.isEmpty(mContent.getPhoto_url()))
		{
			Glide.with(context).load(mContent.getPhoto_url()).into(hoder.img_url);
		}else
		{
			Glide.with(context).load(R.drawable.imageviewtouxiang).into(hoder.img_url);
		}

		if(!TextUtils.isEmpty(mContent.getPhone()))
		{
			hoder.tv_number.setText(mContent.getPhone());
		}

		if(mComper.get(position))
		{
			hoder.tv_companyname.setText(list.get(position).getCompany_name());
		}else
		{
			hoder.tv_companyname.setText("");
		}


		// Rows whose actives value is "true" show a text label in place of the checkbox and get no
		// click listener in this branch.
		if(mContent.getActives().equals("true"))
		{
			hoder.checkBox.setVisibility(View.GONE);
			hoder.tv_right.setVisibility(View.VISIBLE);
			hoder.tv_right.setText("已邀请");
		}else
		{
			if (mContent.getActives().equals("true"))
			{
				hoder.checkBox.setVisibility(View.GONE);
				hoder.tv_right.setVisibility(View.VISIBLE);
				hoder.tv_right.setText("好友");
			} else
			{
				hoder.tv_right.setVisibility(View.GONE);
				hoder.checkBox.setVisibility(View.VISIBLE);

				//根据选中状态设置复选框背景
				if (mCheckedStates.get(position))
				{
					hoder.checkBox.setBackgroundResource(R.drawable.chekbox_s);
				} else if (!mCheckedStates.get(position))
				{
					hoder.checkBox.setBackgroundResource(R.drawable.yuan);
				}

				// A final copy of the holder lets the click listener change this row's checkbox.
				final ViewHoder finalHoder = hoder;
				hoder.rea_item.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						// A tap flips the flag at this position and adds or removes the contact in
						// post_list. remove drops the first element equal to it. Each tap then
						// calls Select so the handler learns the selection changed.
						if(mCheckedStates.get(position)==false)
						{
							finalHoder.checkBox.setBackgroundResource(R.drawable.chekbox_s);
							mCheckedStates.set(position,true);
							post_list.add(list.get(pos));
							Select (post_list.size());
						}else
						{
							finalHoder.checkBox.setBackgroundResource(R.drawable.yuan);
							mCheckedStates.set(position, false);
							post_list.remove(list.get(pos));
							Select (post_list.size());
						}
					}
				});
			}
		}



		return convertView;
	}

	//消息传输线程
	private void Select (final int size)
	{

		// sendMessage queues the message on the handler's own looper, so the handler runs its code
		// there and not on this short-lived thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message m = Message.obtain(handler);
				m.what = 1;
				handler.sendMessage(m);
			}
		}).start();
	}

	/**
	 * Holds one row's view lookups so findViewById runs only once per inflated row.
	 */
	static final class ViewHoder
	{
		//名称
		TextView tv_name;
		//字母
		TextView tvLetter;
		//选择框
		CheckBox checkBox;
		//邀请或者好友
		TextView tv_right;
		//电话号码
		TextView tv_number;
		//公司名称
		TextView tv_companyname;
		//头像
		ImageView img_url;

		RelativeLayout rea_item;
	}


	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, e.g. "B" gives 66; an empty sort
		// string makes charAt throw.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan for the first row whose upper-cased sort letter equals the section code;
		// returns -1 if no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}


	//提取英语的首字母，非英语字母用#取代。
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections()
	{
		return null;
	}
}
