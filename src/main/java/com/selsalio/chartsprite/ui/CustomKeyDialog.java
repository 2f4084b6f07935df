/*
 * A numeric keypad dialog: a GridView of twelve keys (nine digits, a delete key, "0" and a confirm
 * key) edits the string shown in a TextView. Touch clicks, hardware digit keys, Delete and Enter
 * all go through doItemClick. It moves focus to the key, then deletes, confirms or appends.
 * Confirming, or pressing a digit once the text has reached maxLen, hands the text to the dialog's
 * OnDialogClickListener. The D-pad moves the shared selectIndex through doChangeFocus, and the
 * adapter paints that key as focused; setListData must be called before any key or click, since
 * every path reads the adapter.
 */
package com.selsalio.chartsprite.ui;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalio.chartsprite.CSApplication;
import com.selsalio.chartsprite.R;
import com.selsalio.company.data.DialogListModel;
import com.selsalio.company.dlg.BaseDialog;
import com.selsalio.company.dlg.CustomDialog;
import com.selsalio.company.utils.Tools;

import java.util.List;

/**
 * 数字键盘输入对话框
 *
 */
public class CustomKeyDialog extends CustomDialog {
    private static final String TAG = "CustomKeyDialog";

    GridView listGroupName;
    TextView textView;

    private MyAdapter mMyAdapter;
    String selectText = "";
    /**
     * Defaults to 0. Unless setMaxLen is called first, every digit finds the text already at the
     * limit and triggers the callback instead of appending.
     */
    private int maxLen;

    /**
     * 构造一个自定义样式的对话框
     *  @param context                 上下文对象
     * @param layoutid                布局id
     *
     */
    public CustomKeyDialog(Context context, int layoutid, boolean CanceledOnTouchOutside) {
        super(context, layoutid, CanceledOnTouchOutside);
    }

    /**
     * Touch clicks pass the same Tools.isCanClick() gate as the hardware keys before reaching
     * doItemClick.
     */
    private void initViewOper(final MyAdapter adapter) {
        mMyAdapter = adapter;
        listGroupName.setAdapter(mMyAdapter);
        listGroupName
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                        if (Tools.isCanClick()) {
                            doItemClick(postion);
                        }
                    }
                });
    }

    /**
     * Drops the last character of the shown text, e.g. "123" becomes "12". It returns false and
     * changes nothing when the text is empty.
     */
    private boolean doDel(){
        String text = textView.getText().toString();
        if(text.length() != 0){
            textView.setText(text.substring(0,text.length()-1));
            return true;
        }
        return false;
    }

    /**
     * Handles one key by grid position, 0..11 with the default keys. Focus moves to the pressed
     * key first, so a hardware digit also shifts the highlight. The delete and confirm keys are
     * recognised by their label text, not by position.
     */
    private void doItemClick(int postion) {
        DialogListModel itemdata = null;
        mMyAdapter.selectIndex = postion;
        listGroupName.setSelection(postion);
        mMyAdapter.notifyDataSetChanged();
        itemdata = mMyAdapter.getItem(postion);

        if (itemdata.getText().equals("删除")) {
            doDel();
            return;
        } else if (itemdata.getText().equals("确定")) {
            if (dialog.getOnDialogClickListener() != null) {
                // Passes which 0 and the current text. The dialog is not dismissed here, so
                // closing is up to the listener.
                dialog.getOnDialogClickListener().OnDialogClickCallBack(dialog, 0, dialog.getDataObj(),textView.getText().toString());
            }
            return;
        }
        String text = textView.getText().toString();
        // At the length limit the digit is not appended, and the current text is reported as if
        // confirmed. Example: with maxLen 4 and text "1234", pressing 5 calls back with "1234".
        if(text.length() >= maxLen){
            if (dialog.getOnDialogClickListener() != null) {
                dialog.getOnDialogClickListener().OnDialogClickCallBack(dialog, 0, dialog.getDataObj(),text);
            }
            return;
        }
        // Appends the key's label, e.g. "12" plus "3" gives "123".
        textView.setText(text + itemdata.getText());
    }


    /**
     * 构造一个自定义样式的对话框
     *
     * @param context  上下文对象
     * @param layoutid 布局id
     */
    public CustomKeyDialog(Context context, int layoutid) {
        this(context, layoutid, true);
    }

    @Override
    protected void initView() {
        super.initView();
        listGroupName = (GridView) dialog.getView().findViewById(R.id.gridGroupName);
        textView = (TextView) dialog.getView().findViewById(R.id.tvshowtext);
    }

    /**
     * The argument goes to setNumColumns, so it is a column count, not a pixel width.
     * doChangeFocus reads it back through getNumColumns for its row arithmetic.
     */
    public CustomKeyDialog setColumnWidth(int columnWidth){
        listGroupName.setNumColumns(columnWidth);
        return this;
    }
    public CustomKeyDialog setMaxLen(int maxLen){
        this.maxLen = maxLen;
        return this;
    }

    /**
     * Replaces the text outright, so later deletes and appends start from this value.
     */
    public CustomKeyDialog setSelectText(String str) {
        textView.setText(str);
        return this;
    }

    public CustomKeyDialog setListData(MyAdapter data) {
        listGroupName.setVisibility(View.VISIBLE);
        initViewOper(data);
        return this;
    }


    @Override
    public void setOnKeyListener() {
        // Hardware digits map to positions in the default key order: 1–9 go to 0–8, 0 goes to 10
        // and Delete to 9, the delete key. Keys act only on ACTION_DOWN, except Back and Escape,
        // which dismiss on any action. The callback returns false for every key.
        dialog.setOnDialogKeyListener(new BaseDialog.OnDialogKeyListener() {
            @Override
            public boolean OnDialogKeyCallBack(KeyEvent event) {
                switch (event.getKeyCode()) {

                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_BACK:
                        // Back only dismisses; unlike the confirm key, it does not call the click
                        // listener.
                        dialog.dismiss();
                        break;
                    case KeyEvent.KEYCODE_0:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                // Position 10 holds "0", between the delete and confirm keys.
                                doItemClick(10);
                            }
                        }
                        break;

                    case KeyEvent.KEYCODE_1:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                doItemClick(0);
                            }
                        }


                        break;
                    case KeyEvent.KEYCODE_2:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                doItemClick(1);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_3:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                doItemClick(2);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_4:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                doItemClick(3);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_5:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                doItemClick(4);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_6:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                doItemClick(5);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_7:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                doItemClick(6);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_8:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                doItemClick(7);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_9:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                doItemClick(8);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // Up and down move by one whole row, which is the column count.
                            doChangeFocus(0 - listGroupName.getNumColumns());
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            doChangeFocus(listGroupName.getNumColumns());
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            doChangeFocus(-1);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            doChangeFocus(1);
                        }
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                // Enter presses whichever key currently has D-pad focus.
                                doItemClick(mMyAdapter.selectIndex);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DEL:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                doItemClick(9);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Moves focus by offindex, then pulls it back into range. Left and right (±1) move through
     * positions in a line, so Right at a row's end continues on the next row; both are clamped to
     * 0..count-1. Up past the first row keeps the old position. Down past the end jumps to the
     * last key if the old key is not on the last row, and otherwise stays.
     */
    private void doChangeFocus(int offindex) {
        int oldIndex = mMyAdapter.selectIndex;
        mMyAdapter.selectIndex += offindex;
        // Row count is the key count divided by the column count, rounded up: 12 keys in 3 columns
        // gives (12+2)/3 = 4, and in 5 columns (12+4)/5 = 3.
        int hangshu = (mMyAdapter.getCount() + listGroupName.getNumColumns() - 1) / listGroupName.getNumColumns();
        if (Math.abs(offindex) == 1) {  //left right
            if (mMyAdapter.selectIndex < 0) {
                mMyAdapter.selectIndex = 0;
            }
            if (mMyAdapter.selectIndex >= mMyAdapter.getCount()) {
                if (offindex > 0) {
                    mMyAdapter.selectIndex = mMyAdapter.getCount() - 1;
                } else {
                    mMyAdapter.selectIndex = mMyAdapter.getCount() - 1;
                }
            }
        } else {        //up down
            if (mMyAdapter.selectIndex < 0) {
                mMyAdapter.selectIndex = oldIndex;
            }
            // 1-based row of the old position. Example with 5 columns: from 8, Down gives 13,
            // which is at least 12; curHang = 8/5 + 1 = 2 < 3, so focus goes to key 11. From 10
            // (row 3), Down gives 15 and focus stays on 10.
            int curHang = oldIndex / listGroupName.getNumColumns() + 1;
            if (mMyAdapter.selectIndex >= mMyAdapter.getCount()) {
                if (curHang < hangshu) {
                    mMyAdapter.selectIndex = mMyAdapter.getCount() - 1;
                } else {
                    mMyAdapter.selectIndex = oldIndex;
                }
            }
        }
        // setSelection scrolls the focused key into view, and the redraw moves the ll1 highlight.
        listGroupName.setSelection(mMyAdapter.selectIndex);
        mMyAdapter.notifyDataSetChanged();
    }


    /**
     * Adapter over a fixed twelve-key set. data is built from keyString by field initializers,
     * which run before the constructor body.
     */
    public static class MyAdapter extends BaseAdapter {
        /**
         * The order fixes the positions: digits 1–9 at 0–8, "删除" at 9, "0" at 10 and "确定" at 11.
         * The key listener's hard-coded positions and doItemClick's label checks depend on it.
         */
        public final String[] keyString = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "确定"};

        public GridView listGroupName;

        /**
         * Declared after keyString so keyString is already set when this runs; Java runs field
         * initializers in textual order.
         */
        public List<DialogListModel> data = DialogListModel.initData(keyString);

        public Context context;

        /**
         * D-pad focus, package-visible so CustomKeyDialog changes it directly; it starts on the
         * "1" key.
         */
        int selectIndex = 0;
        public int getSelectIndex() {
            return selectIndex;
        }

        /**
         * Returns the first checked key, or null when no key is checked.
         */
        public DialogListModel getSelect(){
            for (DialogListModel data:data) {
                if(data.ischeck()){
                    return data;
                }
            }
            return null;
        }
        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }
        public int itemId;

        public MyAdapter(Context context, int itemId) {
            this.context = context;
            this.itemId = itemId;
            selectIndex = 0;
        }

        @Override
        public int getCount() {
            return data.size();
        }


        @Override
        public DialogListModel getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Inflates itemId only for a new cell and caches its views in the tag; recycled cells
            // reuse them.
            if (view == null) {
                final ViewHoder hd = new ViewHoder();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(itemId, null);
                hd.textView = (TextView) view.findViewById(R.id.text_title);
                hd.ll1 = (LinearLayout) view.findViewById(R.id.ll1);
                view.setTag(hd);
            }
            ViewHoder hd = (ViewHoder) view.getTag();
            DialogListModel mModel = getItem(i);
            // Both branches set ll1 because recycled cells keep their old background.
            if (getSelectIndex() == i) {
                hd.ll1.setBackgroundResource(R.drawable.sc_btn_select_round);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    hd.ll1.setBackground(null);
                } else {
                    hd.ll1.setBackgroundDrawable(null);
                }
            }

            // A checked key gets the sc_btn_provi_s background with c_ffffff text; otherwise it
            // gets sc_btn_provi_n with c_5b5c63 text.
            if (mModel.ischeck()) {
                hd.textView.setBackgroundResource(R.drawable.sc_btn_provi_s);
                hd.textView.setTextColor(CSApplication.getResColor(R.color.c_ffffff));
            } else {
                hd.textView.setBackgroundResource(R.drawable.sc_btn_provi_n);
                hd.textView.setTextColor(CSApplication.getResColor(R.color.c_5b5c63));
            }
            hd.textView.setText(mModel.getText());
            return view;
        }

        class ViewHoder {
            TextView textView;
            LinearLayout ll1;
        }
    }
}
