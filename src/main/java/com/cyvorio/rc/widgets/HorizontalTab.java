/*
 * Horizontal row of tabs. addTabs inflates one item per label, each with a text view and an
 * underline view, and adds the items as children in order. A click on a tab's text only reports
 * its index to the ItemClickListener. The caller then calls setCurrentItem, which greys the
 * previously selected child, hides its underline, and colors and underlines the new one. The color
 * and line-width setters must run before addTabs, because createTabItem reads them while it builds
 * each item.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

public class HorizontalTab extends LinearLayout{
	private int tabCount;
	private boolean hasMiddleLine;
	private int lineColor,defaultColor,selectColor,lineWidth,lineHeight;
	private Context context;
	/**
	 * Index of the child styled as selected. It starts at 1, so the first setCurrentItem call
	 * restyles child 1 as unselected, and that child must exist.
	 */
	private int currentItem = 1;
	/**
	 * Passes straight to the LinearLayout constructor, so in this path the styled attribute is not
	 * read and the context field stays unset.
	 */
	public HorizontalTab(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs, 0);
	}
	public HorizontalTab(Context context) {
		this(context,null);
	}
	public HorizontalTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context =context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.HorizontalTab);
		// Index 0 of the HorizontalTab styleable, defaulting to 0. addTabs later overwrites this
		// with the list size.
		tabCount = typedArray.getInt(0,0);
		typedArray.recycle();
	}
	/**
	 * Takes a resource id, not an ARGB value, because createTabItem passes it to
	 * setBackgroundResource.
	 */
	public void setLineColor(int color){
		this.lineColor = color;
	}
	public void setLineSize(int width,int height){
		this.lineWidth = width;
		this.lineHeight = height;
	}
	public void setHasMiddleLine(boolean hasMiddleLine){
		this.hasMiddleLine = hasMiddleLine;
	}
	/**
	 * Color resource id, resolved through getResources().getColor in setCurrentItem.
	 * setSelectColor works the same way.
	 */
	public void setDefaultColor(int color){
		this.defaultColor = color;
	}
	public void setSelectColor(int color){
		this.selectColor = color;
	}
	public void addTabs(Context context, ArrayList<String> tabs){
		tabCount = tabs.size();
		for (int i =0;i<tabs.size();i++){
			RelativeLayout item = createTabItem(context,tabs.get(i),i);
			addView(item);
		}
	}
	public RelativeLayout createTabItem(Context context, String name, final int position){
		RelativeLayout item = (RelativeLayout) View.inflate(context,R.layout.horizatal_tab_item
				,null);
		TextView tab = (TextView) item.findViewById(R.id.tv);
		View line = item.findViewById(cn.cyvorio.scanthing.R.id.line);
		line.setBackgroundResource(lineColor);
		RelativeLayout.LayoutParams linepara = (RelativeLayout.LayoutParams) line.getLayoutParams();
		// Only the width is applied, in pixels. The height keeps whatever the item layout
		// declares.
		linepara.width = lineWidth;
		line.setLayoutParams(linepara);
		// Each tab's text is half the screen width wide and 40 dp tall, so two tabs fill the
		// screen width.
		tab.setLayoutParams(new RelativeLayout.LayoutParams(
				context.getResources().getDisplayMetrics().widthPixels/2, UIUtils.dipToPx(40)));
		tab.setText(name);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		// position is captured per item. The click does not change the selection styling itself.
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(itemClickListener!=null){
					itemClickListener.onItemClick(view,position);
				}
			}
		});
		return item;
	}
	public void setCurrentItem(int i){
		// Both currentItem and i must be valid child indices, or getChildAt returns null and the
		// cast view fails. The old item is reset before the new one is styled, so when i equals
		// currentItem that child still ends up selected.
		RelativeLayout last = (RelativeLayout)getChildAt(currentItem);
		TextView textView1 = (TextView) last.findViewById(R.id.tv);
		View line1 = last.findViewById(cn.cyvorio.scanthing.R.id.line);

		textView1.setTextColor(getResources().getColor(defaultColor));
		line1.setVisibility(GONE);
		RelativeLayout current = (RelativeLayout)getChildAt(i);
		TextView textView2 = (TextView) current.findViewById(R.id.tv);
		View line2 = current.findViewById(cn.cyvorio.scanthing.R.id.line);
		textView2.setTextColor(getResources().getColor(selectColor));
		line2.setVisibility(VISIBLE);
		currentItem = i;
	}
	/**
	 * Changes which child the next setCurrentItem resets, without touching any styling.
	 */
	public void setLast(int position){
		currentItem = position;
	}
	public int getCurrentItem(){
		return currentItem;
	}
	/**
	 * Package-private. When it is null, tab clicks are ignored.
	 */
	ItemClickListener itemClickListener;
	public void setItemClickListener(ItemClickListener listener){
		itemClickListener = listener;
	}
	public interface ItemClickListener{
		void onItemClick(View view,int position);
	}
}
