/*
 * Shows a dialog whose items are laid out in a GridView and lets the user pick one of them by
 * touch or by keypad. initView finds the grid, and setListData binds a MyAdapter and a click
 * handler. Touch clicks and the Enter or center key both go through doItemClick, which leaves at
 * most one DialogListModel checked, stores it with setClickData and then lets the listener decide
 * whether to close. Arrow keys move the adapter's selectIndex through doChangeFocus; that focus
 * index is separate from the checked flags, so focus can move without changing the choice.
 */
package com.selsalio.company.dlg;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.selsalio.chartsprite.R;
import com.selsalio.company.data.DialogListModel;
import com.selsalio.company.utils.Tools;

import java.util.List;

public class CustomGridDialog extends CustomDialog {
    private static final String TAG = "CustomGridDialog";
    /**
     * Assigned only in initView, so setColumnWidth and setListData depend on initView having run
     * first.
     */
    GridView listGroupName;
    /**
     * Set only by setListData; doItemClick, doChangeFocus and the key handler all read it.
     */
    private MyAdapter mMyAdapter;
    private OnDialogItemClickListener onDialogItemClickListener;//监听接口

    private void initViewOper(MyAdapter adapter) {
        this.mMyAdapter = adapter;
        listGroupName.setAdapter(mMyAdapter);
        listGroupName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                doItemClick(i);
            }
        });

    }

    /**
     * Toggles the item at position and unchecks every other item, so clicking the item that is
     * already checked leaves nothing checked, and getSelect then returns null. The result goes to
     * setClickData before the listener runs, so getDataObj and the stored click data are current
     * during the callback. The dialog closes when the listener returns true, or when no listener
     * is set.
     */
    private void doItemClick(int position) {
        for (int i = 0; i < mMyAdapter.getCount(); i++) {
            DialogListModel item = mMyAdapter.getItem(i);
            if (item.ischeck()) {
            }
            if (i == position) {
                item.setIscheck(!item.ischeck());
            } else {
                item.setIscheck(false);
            }
        }
        mMyAdapter.notifyDataSetChanged();
        DialogListModel itemdata = mMyAdapter.getSelect();
        dialog.setClickData(itemdata);
        if (onDialogItemClickListener != null) {
            boolean res = onDialogItemClickListener.OnDialogItemClickCallBack(true, dialog.getDataObj(), itemdata);
            if (res) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }


    public CustomGridDialog(Context context, int layoutid) {
        this(context, layoutid, true);
    }

    public CustomGridDialog(Context context, int layoutid, boolean CanceledOnTouchOutside) {
        super(context, layoutid, CanceledOnTouchOutside);

    }

    @Override
    protected void initView() {
        super.initView();
        listGroupName = dialog.getView().findViewById(R.id.gridGroupName);
    }


    /**
     * The value goes to setNumColumns, so it sets how many columns the grid shows; doChangeFocus
     * uses this count as the step for the up and down keys.
     */
    public CustomGridDialog setColumnWidth(int columnWidth) {
        listGroupName.setNumColumns(columnWidth);
        return this;
    }


    /**
     * Shows the grid and binds the adapter together with its click handler; clicks and keys read
     * the adapter, so this must come before any input is handled.
     */
    public CustomGridDialog setListData(MyAdapter adapter) {
        listGroupName.setVisibility(View.VISIBLE);
        initViewOper(adapter);
        return this;
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener onDialogItemClickListener) {
        this.onDialogItemClickListener = onDialogItemClickListener;
    }

    @Override
    public void setOnKeyListener() {
        // Arrow keys act only on ACTION_DOWN, so one press moves focus once and not again on key
        // up.
        dialog.setOnDialogKeyListener(new BaseDialog.OnDialogKeyListener() {
            @Override
            public boolean OnDialogKeyCallBack(KeyEvent keyEvent) {
                switch (keyEvent.getKeyCode()) {
                    // Back and Escape close the dialog first, then report a cancel with isSuccess
                    // false and no item; the listener's return value is ignored here.
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        dialog.dismiss();
                        if (onDialogItemClickListener != null) {
                            onDialogItemClickListener.OnDialogItemClickCallBack(false, dialog.getDataObj(), null);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                            doChangeFocus(-1);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                            doChangeFocus(1);
                        break;
                    // Up and down step by the column count, which is one full row in the grid.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                            doChangeFocus(-listGroupName.getNumColumns());
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                            doChangeFocus(listGroupName.getNumColumns());
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // Enter and center act like a click on the focused cell, but only when
                        // Tools.isCanClick() allows it and only on key down.
                        if (Tools.isCanClick()) {
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                                doItemClick(mMyAdapter.selectIndex);
                        }
                        break;
                    default:
                        break;
                }
                // The handler returns false for every key, Enter included.
                return false;
            }
        });
    }


    /**
     * Adds offindex to selectIndex and then pulls the result back inside the list. A step of 1
     * moves sideways and is clamped to the range from 0 to count-1. A larger step moves by rows:
     * it stays on the current cell when it would go above the first row, and it jumps to the last
     * item when it runs past the end from a row that is not the last.
     */
    public void doChangeFocus(int offindex) {
        int tempIndex = mMyAdapter.selectIndex;
        mMyAdapter.selectIndex += offindex;

        // 总行数
        int hangshu = (listGroupName.getNumColumns() + mMyAdapter.getCount() - 1) / listGroupName.getNumColumns();
        if (Math.abs(offindex) == 1) {
            if (mMyAdapter.selectIndex < 0)
                mMyAdapter.selectIndex = 0;
            if (mMyAdapter.selectIndex >= mMyAdapter.getCount()) {
                if (offindex > 0)
                    mMyAdapter.selectIndex = mMyAdapter.getCount() - 1;
                else {
                    mMyAdapter.selectIndex = mMyAdapter.getCount() - 1;
                }

            }

        } else {
            // Up from the first row gives a negative index, so focus stays where it was.
            if (mMyAdapter.selectIndex < 0)
                mMyAdapter.selectIndex = tempIndex;

            // 当前所在行（从1开始）
            int curHang = tempIndex / listGroupName.getNumColumns() + 1;

            // With 3 columns and 7 items: moving down from index 4 gives curHang = 4/3+1 = 2,
            // which is below 3 rows, so focus lands on index 6. Moving down from index 6 gives
            // curHang 3, so focus stays on 6.
            if (mMyAdapter.selectIndex >= mMyAdapter.getCount()) {
                if (curHang < hangshu) {
                    mMyAdapter.selectIndex = mMyAdapter.getCount() - 1;
                } else
                    mMyAdapter.selectIndex = tempIndex;
            }
        }

        // Syncs the grid's own selection and redraws, so getView sees the new selectIndex.
        listGroupName.setSelection(mMyAdapter.selectIndex);
        mMyAdapter.notifyDataSetChanged();
    }


    public interface OnDialogItemClickListener {// 返回true表示关闭Dialog，false表示不关闭

        boolean OnDialogItemClickCallBack(boolean isSuccess, Object dataObj, Object itemdata);

    }


    /**
     * Keeps the items and a keypad focus index; each item's checked flag lives in DialogListModel
     * itself. Subclasses supply getView.
     */
    public static abstract class MyAdapter<T extends DialogListModel> extends BaseAdapter {
        /**
         * Public and changed directly by the dialog's key handling; starts at 0.
         */
        public int selectIndex = 0;
        public int getSelectIndex() {
            return selectIndex;
        }

        /**
         * Returns the first checked item in list order, or null when none is checked.
         */
        public DialogListModel getSelect(){
            for (T data:data){
                if (data.ischeck()){
                    return data;
                }
            }
            return null;
        }
        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        public List<T> data;
        public Context context;
        public int itemId;

        public MyAdapter(Context context, List<T> data, int itemId) {
            super();
            this.data = data;
            this.context = context;
            this.itemId = itemId;
            selectIndex = 0;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public T getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public abstract View getView(int i, View view, ViewGroup viewGroup);
    }

}
