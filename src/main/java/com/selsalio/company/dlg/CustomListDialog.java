/*
 * Shows a dialog that holds a ListView of DialogListModel items, in either single-choice
 * (CHOICE_RADIO) or multi-choice (CHOICE_CHECK) mode. setListData binds a MyAdapter and can set
 * the mode. Touch clicks and the Enter or center key both go to doItemClick, which updates the
 * items' checked flags and passes the checked list to the dialog through setClickData. Radio mode
 * reports to OnDialogItemClickCallBack and may close the dialog. Check mode caps the number of
 * checked items at maxCheckNum, reports overflow through OnDialogItemClickMaximizeCallBack and
 * never closes. Up and down keys move selectIndex, a focus index that is separate from the checked
 * flags.
 */
package com.selsalio.company.dlg;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsalio.chartsprite.R;
import com.selsalio.company.data.DialogListModel;
import com.selsalio.company.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class CustomListDialog extends CustomDialog {
    private static final String TAG = "CustomListDialog";
    public static final int CHOICE_RADIO = 0;// 单选
    public static final int CHOICE_CHECK = 1;// 多选

    ListView listGroupName;
    private MyAdapter mMyAdapter;
    private OnDialogItemClickListener onDialogItemClickListener;//监听接口
    private int choiceType = CHOICE_RADIO;
    /**
     * Read only in CHOICE_CHECK mode. With the default of 2, a third checked item is refused.
     */
    public int maxCheckNum = 2;

    private void initViewOper(Context context, MyAdapter adapter) {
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
     * Dispatches on choiceType; any value other than the two constants makes a click do nothing.
     */
    private void doItemClick(int position) {
        // In radio mode a click checks its item alone and hands it to OnDialogItemClickCallBack;
        // a click on the checked item is refused, so one item stays checked.
        if (choiceType == CHOICE_RADIO) {
            // Each item's check state is read before that item is changed in the same pass, so
            // lastIndex ends up as the item checked before this click, or -1 if there was none.
            int lastIndex = -1;
            for (int i = 0; i < mMyAdapter.getCount(); i++) {
                DialogListModel item = mMyAdapter.getItem(i);
                if (item.ischeck()) {
                    lastIndex = i;
                }
                if (i == position) {
                    item.setIscheck(!item.ischeck());
                } else {
                    item.setIscheck(false);
                }
            }
            mMyAdapter.notifyDataSetChanged();

            // getSelect builds a new list on every call, so it is never null.
            List<DialogListModel> itemdata = mMyAdapter.getSelect();
            // The listener gets the checked item, and setClickData runs after any dismiss.
            if (itemdata != null && itemdata.size() > 0) {
                if (onDialogItemClickListener != null) {
                    boolean res = onDialogItemClickListener.OnDialogItemClickCallBack(true, dialog.getDataObj(), itemdata);
                    if (res) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
                dialog.setClickData(itemdata);
            } else {
                // 恢复点击前的选中状态
                DialogListModel item = mMyAdapter.getItem(position);
                item.setIscheck(false);
                if (lastIndex != -1) {
                    DialogListModel lastItem = mMyAdapter.getItem(lastIndex);
                    lastItem.setIscheck(true);
                }
                mMyAdapter.notifyDataSetChanged();
                if (onDialogItemClickListener != null) {
                    onDialogItemClickListener.OnDialogItemCanntSelect();
                }

            }
        } else if (choiceType == CHOICE_CHECK) {
            // Check mode toggles only the clicked item and never calls OnDialogItemClickCallBack
            // or closes the dialog.
            DialogListModel item = mMyAdapter.getItem(position);
            item.setIscheck(!item.ischeck());
            List<DialogListModel> itemdata = mMyAdapter.getSelect();
            // With maxCheckNum 2 and two items checked, checking a third gives size 3 > 2. The
            // listener is told, the toggle is undone, and the item is removed from the list, which
            // leaves the same two items.
            if (itemdata.size() > maxCheckNum) {
                if (onDialogItemClickListener != null) {
                    onDialogItemClickListener.OnDialogItemClickMaximizeCallBack(dialog.getDataObj(), maxCheckNum);
                }
                item.setIscheck(item.ischeck() ? false : true);
                itemdata.remove(item);
            }
            mMyAdapter.notifyDataSetChanged();
            // The current checked list is stored on every click in this mode, so the dialog data
            // always matches what is shown.
            dialog.setClickData(itemdata);
        }
    }


    public CustomListDialog(Context context, int layoutid) {
        this(context, layoutid, true);
    }

    public CustomListDialog(Context context, int layoutid, boolean CanceledOnTouchOutside) {
        super(context, layoutid, CanceledOnTouchOutside);

    }

    @Override
    protected void initView() {
        super.initView();
        listGroupName = dialog.getView().findViewById(R.id.listGroupName);
    }


    public CustomListDialog setListData(MyAdapter adapter) {
        listGroupName.setVisibility(View.VISIBLE);
        initViewOper(dialog.getContext(), adapter);
        return this;
    }

    /**
     * Sets the mode and the limit before binding, so the first click already uses both.
     */
    public CustomListDialog setListData(MyAdapter adapter, int choiceType, int maxCheckNum) {
        listGroupName.setVisibility(View.VISIBLE);
        this.choiceType = choiceType;
        this.maxCheckNum = maxCheckNum;
        initViewOper(dialog.getContext(), adapter);
        return this;
    }

    /**
     * In check mode the items that start out checked go to setClickData right away, so the dialog
     * data is correct even if the user never clicks.
     */
    public CustomListDialog setListData(MyAdapter adapter, int choiceType) {
        listGroupName.setVisibility(View.VISIBLE);
        this.choiceType = choiceType;
        initViewOper(dialog.getContext(), adapter);
        if (choiceType == CHOICE_CHECK) {
            List<DialogListModel> itemdata = mMyAdapter.getSelect();
            dialog.setClickData(itemdata);
        }
        return this;
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener onDialogItemClickListener) {
        this.onDialogItemClickListener = onDialogItemClickListener;
    }

    @Override
    public void setOnKeyListener() {
        dialog.setOnDialogKeyListener(new BaseDialog.OnDialogKeyListener() {
            @Override
            public boolean OnDialogKeyCallBack(KeyEvent keyEvent) {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Back and Escape close the dialog and then report a cancel with isSuccess
                        // false and no items; the return value is ignored.
                        dialog.dismiss();
                        if (onDialogItemClickListener != null) {
                            onDialogItemClickListener.OnDialogItemClickCallBack(false, dialog.getDataObj(), null);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            // Moves focus up one row on key down and stops at the first row.
                            mMyAdapter.selectIndex--;
                            if (mMyAdapter.selectIndex < 0)
                                mMyAdapter.selectIndex = 0;
                            listGroupName.setSelection(mMyAdapter.selectIndex);
                            mMyAdapter.notifyDataSetChanged();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            // Moves focus down one row and stops at the last item.
                            mMyAdapter.selectIndex++;
                            if (mMyAdapter.selectIndex >= mMyAdapter.getCount())
                                mMyAdapter.selectIndex = mMyAdapter.getCount() - 1;
                            listGroupName.setSelection(mMyAdapter.selectIndex);
                            mMyAdapter.notifyDataSetChanged();
                        }
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // Enter acts on the focused row the same way a touch does, but only when
                        // Tools.isCanClick() allows it. It is consumed, so the list does not click
                        // the row a second time.
                        if (Tools.isCanClick()) {
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                                doItemClick(mMyAdapter.selectIndex);
                        }
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public int getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public int getMaxCheckNum() {
        return maxCheckNum;
    }

    public void setMaxCheckNum(int maxCheckNum) {
        this.maxCheckNum = maxCheckNum;
    }

    public interface OnDialogItemClickListener {// 返回true表示关闭Dialog，false表示不关闭

        boolean OnDialogItemClickCallBack(boolean isSuccess, Object dataObj, Object itemdata);

        void OnDialogItemClickMaximizeCallBack(Object dataObj, int maxCheckNum);

        void OnDialogItemCanntSelect();
    }

    /**
     * A non-static inner class, so each instance needs an enclosing CustomListDialog; this is how
     * the dialog reaches the private getSelect.
     */
    public abstract class MyAdapter extends BaseAdapter {
        /**
         * Package-private focus index that the key handler changes directly.
         */
        int selectIndex = 0;

        public int getSelectIndex() {
            return selectIndex;
        }

        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        private List<DialogListModel> data;
        private Context context;
        private int itemId;

        public MyAdapter(List<DialogListModel> data, Context context, int itemId) {
            super();
            this.data = data;
            this.context = context;
            this.itemId = itemId;
            selectIndex = 0;
        }

        /**
         * Collects every checked item in list order into a new list, which is empty when nothing
         * is checked.
         */
        private List<DialogListModel> getSelect() {
            List<DialogListModel> item = new ArrayList<>();
            for (DialogListModel data : data) {

                if (data.ischeck()) {
                    item.add(data);
                }
            }
            return item;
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
        public abstract View getView(int i, View view, ViewGroup viewGroup);

        /**
         * Holder fields that subclasses can use in getView to reuse a row's LinearLayout, CheckBox
         * and TextView.
         */
        class ViewHoder {
            LinearLayout ll1;
            CheckBox checkBox;
            TextView textView;
        }
    }

}
