/*
 * Renders each province as a cell in a dialog grid, reusing row views through a holder stored in
 * the view tag. Each row gets two separate visual states. The outer layout is highlighted only at
 * the adapter's selected index. The text's background and colour follow the province's own checked
 * flag. The constructor passes the list and layout resource to the parent adapter and sets a
 * preselection only when one is given.
 */
package com.selsalio.chartsprite.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalio.chartsprite.CSApplication;
import com.selsalio.chartsprite.R;
import com.selsalio.chartsprite.provi.Province;
import com.selsalio.company.data.DialogListModel;
import com.selsalio.company.dlg.CustomGridDialog;

import java.util.List;

/**
 * 省份适配器（通过传递省份列表进来）
 *
 */
public class ProvinceAdapter<T extends DialogListModel> extends CustomGridDialog.MyAdapter {

	public ProvinceAdapter(Context context,
			List<Province> data,
			int selectIndex, int itemId) {
		super(context, data, itemId);
		// -1 means no preselection, so the parent's default selected index is left as it is.
		if (selectIndex != -1) {
			setSelectIndex(selectIndex);
		}
	}

	/**
	 * Keeps the two child views found once at inflation, so reused rows skip repeated lookups.
	 */
	class ViewHoder{
		LinearLayout ll1;
		TextView textView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			ViewHoder hd = new ViewHoder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(itemId, null);
			hd.textView = (TextView) convertView.findViewById(R.id.text_title);
			hd.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
			convertView.setTag(hd);
		}
		// Both new and reused views get their holder here, because the tag was set when the view
		// was first inflated.
		ViewHoder hd = (ViewHoder) convertView.getTag();
		Province mModel = (Province) getItem(position);
		// Both branches reset the outer background, so a reused row that was highlighted loses the
		// highlight when it shows another position.
		if (getSelectIndex() == position) {
			hd.ll1.setBackgroundResource(R.drawable.sc_btn_select_round);
		} else {
			// setBackground exists only from API 16; older versions need setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				hd.ll1.setBackground(null);
			} else {
				hd.ll1.setBackgroundDrawable(null);
			}
		}
		// The checked flag is independent of the selected index, so a row can be highlighted,
		// checked, both or neither.
		if (mModel.ischeck()) {
			hd.textView.setBackgroundResource(R.drawable.sc_btn_provi_s);
			hd.textView.setTextColor(CSApplication
					.getResColor(R.color.c_ffffff));
		} else {
			hd.textView.setBackgroundResource(R.drawable.sc_btn_provi_n);
			hd.textView.setTextColor(CSApplication
					.getResColor(R.color.c_5b5c63));
		}
		hd.textView.setText(mModel.provinceName);
		return convertView;
	}

}
