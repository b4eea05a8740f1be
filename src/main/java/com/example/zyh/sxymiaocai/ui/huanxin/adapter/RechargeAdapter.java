/*
 * Drives a recharge grid with one cell per price item plus a final cell for a custom amount.
 * selectedPosition marks the chosen cell: a chosen price shows its amount in the accent color and
 * hides the keyboard, while a chosen custom cell shows an input field, opens the keyboard and
 * attaches a TextWatcher. The constructor and setDatas build a price-to-index map and an ascending
 * list of distinct prices, which the watcher uses to report through OnInputMoneyListener every
 * price at or below the typed amount. getZidingyiMoney returns the last text the watcher saw.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zyh.sxylibrary.base.BaseActivity;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.PriceListResponse.PriceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RechargeAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<PriceItem> items=new ArrayList<>();
	/**
	 * Position 0, the first price, is selected until selectPos changes it; a value equal to the
	 * item count selects the custom cell.
	 */
	public int selectedPosition=0;
	/**
	 * Written only by the custom cell's watcher, including to "" when that field is cleared.
	 */
	private String customMoney="";	
	private OnInputMoneyListener inputMoneyListener;
	private List<Double> sortedPrices;
	/**
	 * Maps each price to its list index; with duplicate prices the later index wins, and
	 * sortedPrices holds each price once.
	 */
	private Map<Double,Integer> priceIndexMap;

	public RechargeAdapter(Context context, List<PriceItem> items) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.items=items;
		//价格反向索引
		priceIndexMap=new HashMap<>();
		// The index and sortedPrices are built here from the constructor's list. setDatas
		// rebuilds them for its list.
		for(int i=0;i<this.items.size();i++){
			priceIndexMap.put(this.items.get(i).getAppPrice(),i);
		}
		// 价格排序 方便遍历
		Iterator<Double> iterator = priceIndexMap.keySet().iterator();
		sortedPrices=new ArrayList<>();
		while (iterator.hasNext()) {
			Double key = iterator.next();
			sortedPrices.add(key);
		}
		Collections.sort(sortedPrices);
	}
	
	public String getZidingyiMoney(){
		return customMoney;
	}

	/**
	 * Redraws every cell so the check mark and input field move to the new position.
	 */
	public void selectPos(int position){
		this.selectedPosition=position;
		notifyDataSetChanged();
	}
	
	public void setDatas(List<PriceItem> items){
		this.items=items;
		priceIndexMap.clear();
		for(int i=0;i<this.items.size();i++){
			priceIndexMap.put(this.items.get(i).getAppPrice(),i);
		}
		sortedPrices=new ArrayList<>(priceIndexMap.keySet());
		Collections.sort(sortedPrices);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra count is the custom-amount cell, which sits at position items.size(); getItem
		// must not be called for it.
		return items!=null?items.size()+1:1; // 自定义一个条目
	}

	@Override
	public PriceItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_grid_recharge_zidingyi, null);
			convertView.setTag(new RechargeViewHolder(convertView));
		}
		bindItem(position, (RechargeViewHolder) convertView.getTag());
		return convertView;
	}

	private void bindItem(final int position, final RechargeViewHolder holder){
		if(position==selectedPosition){
			holder.checkIcon.setVisibility(View.VISIBLE);
			// The custom cell is the one just past the last price item.
			if(position==items.size()){
				holder.moneyView.setVisibility(View.INVISIBLE);
				holder.otherLayout.setVisibility(View.VISIBLE);
				holder.moneyEdit.requestFocus();
				// SHOW_FORCED opens the keyboard even though the focus request came from code
				// rather than a touch.
				InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(holder.moneyEdit, InputMethodManager.SHOW_FORCED);
				// Cells are recycled and rebound often, so the previous watcher is removed first;
				// otherwise each bind would add one more watcher and every edit would notify
				// several times.
				if(holder.moneyWatcher!=null){
					holder.moneyEdit.removeTextChangedListener(holder.moneyWatcher);
				}
				holder.moneyWatcher=new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Input above 10000 is replaced with "10000" and the cursor placed after
						// its five characters.
						if(s!=null&&s.length()>4&&Integer.parseInt(s.toString())>10000){
							holder.moneyEdit.setText("10000");
							holder.moneyEdit.setSelection(5);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						/**
						 * 输入框存在金额时，依次通知不超过该金额的各档价格，
						 * 最后一次通知的是不超过输入金额的最高一档
						 */
						if(s.toString().startsWith("0")){
							holder.moneyEdit.setText("");
							return;
						}else {
							customMoney=s.toString();
							if("".equals(customMoney)){
								return;
							}
							int currentEditMoney = Integer.parseInt(customMoney);
							if(holder.otherLayout.getVisibility()==View.VISIBLE){
								// Prices are ascending, so for prices 50, 100 and 200 an input of
								// 150 notifies the index of 50 and then of 100, leaving the
								// listener on the highest price reached.
								for(Double price:sortedPrices){	// 遍历价格能够匹配的价签
									if(currentEditMoney>=price && inputMoneyListener!=null){
										inputMoneyListener.onInputMoney(priceIndexMap.get(price));
									}
								}
							}
						}
					}
				};
				holder.moneyEdit.addTextChangedListener(holder.moneyWatcher);
			}else{
				PriceItem item=getItem(position);
				double money=item.getAppPrice();
				holder.moneyView.setText("¥"+money);
				holder.moneyView.setTextColor(context.getResources().getColor(R.color.org));
				
				//隐藏输入法软键盘
				InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The cast requires the adapter's context to be a BaseActivity.
				imm.hideSoftInputFromWindow(((BaseActivity)context).
						getWindow().getDecorView().getWindowToken(), 0);
			}
		}else{
			holder.checkIcon.setVisibility(View.INVISIBLE);
			if(position==items.size()){
				holder.moneyView.setVisibility(View.VISIBLE);
				holder.otherLayout.setVisibility(View.GONE);
				// Clearing the field when the custom cell loses selection runs its watcher, if one
				// is attached, with empty text, which resets customMoney to "".
				holder.moneyEdit.setText("");
				holder.moneyView.setTextColor(context.getResources().getColor(R.color.title_textColor));
			}else {
				PriceItem item=getItem(position);
				double money=item.getAppPrice();
				holder.moneyView.setText("¥"+money);
				holder.moneyView.setTextColor(context.getResources().getColor(R.color.title_textColor));
			}
		}
	}
	
	protected class RechargeViewHolder{
		private TextView moneyView;
		private LinearLayout otherLayout;
		private EditText moneyEdit;
		private ImageView checkIcon;
		/**
		 * The watcher currently attached to moneyEdit, kept so the next bind can detach it.
		 */
		private TextWatcher moneyWatcher;
		
		public RechargeViewHolder(View v){
			this.moneyView=(TextView)v.findViewById(R.id.money);
			this.otherLayout=(LinearLayout)v.findViewById(R.id.layout_other);
			this.moneyEdit=(EditText)v.findViewById(R.id.edt_money);
			this.checkIcon=(ImageView)v.findViewById(R.id.ischeck);
		}
	}


	public void setOnInputMoneyListener(OnInputMoneyListener moneyListener) {
		this.inputMoneyListener=moneyListener;
	}

	/**
	 * Receives the list index of a price matched by the custom amount.
	 */
	public interface OnInputMoneyListener{
		void onInputMoney(int loc);
	}

}
