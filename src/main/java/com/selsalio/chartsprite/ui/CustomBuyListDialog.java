/*
 * Shows a list of purchase menus in a dialog, along with a region name, an expiry line and an
 * image loaded through GlideUtils. The caller fills it with the chained setters and a MyAdapter.
 * setListData binds the adapter and sends both touch clicks and Enter/centre presses into
 * doItemClick. The dialog and its adapter share selectIndex: the key listener moves it with the
 * D-pad and getView paints that row as focused. Each row's check flag, which doItemClick toggles,
 * drives a second highlight and is reported to OnDialogItemClickListener, whose boolean return
 * decides whether the dialog closes.
 */
package com.selsalio.chartsprite.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selsalio.chartsprite.R;
import com.selsalio.chartsprite.data.BuyList;
import com.selsalio.company.data.DialogListModel;
import com.selsalio.company.dlg.BaseDialog;
import com.selsalio.company.dlg.CustomDialog;
import com.selsalio.company.myGlide.GlideUtils;
import com.selsalio.company.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class CustomBuyListDialog extends CustomDialog {
    private static final String TAG = "CustomListDialog";

    /**
     * Found in initView from R.id.listGroupName and null until then, so setListData must come
     * after initView.
     */
    ListView listGroupName;

    private OnDialogItemClickListener onDialogItemClickListener;
    private ImageView imageView;
    private TextView textViewProvi;
    private TextView textViewPermission;

    /**
     * Set only through setListData; the key listener and doItemClick read it without a null check,
     * so setListData must run before any D-pad or Enter key arrives.
     */
    private MyAdapter mMyAdapter;

    /**
     * item按钮单击事件的监听接口
     *
     */
    public interface OnDialogItemClickListener {
        /**
         * A click calls this with isOk true and the list of checked rows, and a true return closes
         * the dialog. Back or Escape calls it with isOk false and a null selection after the
         * dialog is already dismissed, and the return is ignored. dataGroup is always
         * dialog.getDataObj().
         */
        boolean OnDialogItemClickCallBack(boolean isOk, Object dataGroup, Object selected);
    }

    /**
     * Touch clicks go through doItemClick, so a tap and an Enter press on the focused row behave
     * the same.
     */
    private void initViewOper(final MyAdapter adapter) {
        mMyAdapter = adapter;
        listGroupName.setAdapter(mMyAdapter);
        listGroupName
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                        doItemClick(postion);
                    }
                });
    }

    /**
     * Flips the clicked row and clears every other row, so at most one row stays checked and a
     * second click on the same row unchecks it. Example: rows 0..2 with row 0 checked; clicking
     * row 2 sets row 0 false and row 2 true, and getSelect returns just row 2.
     */
    private void doItemClick(int postion) {
        for (int i=0;i<mMyAdapter.getCount();i++) {
            DialogListModel item = (DialogListModel) mMyAdapter.getItem(i);
            if(item.ischeck()){

            }
            if(i == postion){
                item.setIscheck(!item.ischeck());
            }else {
                item.setIscheck(false);
            }
        }
        // The redraw refreshes the ll2 check backgrounds before the listener sees the selection.
        mMyAdapter.notifyDataSetChanged();
        List<DialogListModel> itemdata =  mMyAdapter.getSelect();
        if (onDialogItemClickListener != null) {
            // A false return keeps the dialog open, so the listener can refuse the choice.
            boolean res = onDialogItemClickListener.OnDialogItemClickCallBack(true, dialog.getDataObj(), itemdata);
            if (res) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
        // Runs after any dismiss, so the clicked rows are stored on the dialog whether or not it
        // closed.
        dialog.setClickData(itemdata);
    }

    /**
     * 构造一个自定义样式的对话框
     *
     * @param context  上下文对象
     * @param layoutid 布局id
     */
    public CustomBuyListDialog(Context context, int layoutid) {
        this(context, layoutid, true);
    }

    /**
     * 构造一个自定义样式的对话框
     *
     * @param context                 上下文对象
     * @param layoutid                布局id
     * @param CanceledOnTouchOutside:点击区域外是否消失
     */
    public CustomBuyListDialog(Context context, int layoutid, boolean CanceledOnTouchOutside) {
        super(context, layoutid, CanceledOnTouchOutside);
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must contain all four ids, because the setters below write to these views
        // without null checks.
        listGroupName = (ListView) dialog.getView().findViewById(R.id.listGroupName);
        imageView = (ImageView) dialog.getView().findViewById(R.id.ivInfo);
        textViewProvi = (TextView) dialog.getView().findViewById(R.id.tvproviName);
        textViewPermission = (TextView) dialog.getView().findViewById(R.id.tvp);
        //为这个dialog关联它的键盘回调事件
        setOnKeyListener();
    }



    /**
     * 设置列表数据
     *
     * @return
     */
    public CustomBuyListDialog setListData(MyAdapter data) {
        listGroupName.setVisibility(View.VISIBLE);
        initViewOper(data);
        return this;
    }

    /**
     * 设置省份名字
     *
     * @param provi
     * @return
     */
    public CustomBuyListDialog setProvi(String provi) {
        textViewProvi.setText(provi);
        return this;
    }

    /**
     * 是否是续费
     *
     * @param provi
     * @return
     */
    public CustomBuyListDialog setPermission(String provi, boolean isPermission) {
        // With isPermission true, shows "截至" plus the first piece Tools.splits returns when
        // splitting provi on a space, e.g. "A B" gives "截至A". If splitting or get(0) throws, for
        // instance when there is no piece, the whole provi is shown instead. With false, provi is
        // ignored and a fixed expired-please-renew message is shown.
        if(isPermission){
            try {
                List<String> data =  Tools.splits(provi," ",true);
                textViewPermission.setText("截至" + data.get(0));
            } catch (Exception e) {
                textViewPermission.setText("截至" + provi);
            }

        } else {
            textViewPermission.setText("已过期，请续费");
        }
        return this;
    }

    /**
     * 设置图片
     *
     * @param url
     * @return
     */
    public CustomBuyListDialog setImage(String url, final int resid) {
        // The image is applied in the callbacks below, not by this call, so the method returns
        // before any background changes.
        GlideUtils.downLoadImage(getContext(), url, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource != null) {
                    // setBackground exists from API 16 (JELLY_BEAN); older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imageView.setBackground(resource);
                    } else {
                        imageView.setBackgroundDrawable(resource);
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // When loading fails, the caller's fallback drawable resid is shown.
                imageView.setBackgroundResource(resid);
            }
        });
        return this;
    }

    /**
     * 为对话框中的item按钮设置独立的事件监听，而不是在使用dialog的监听机制，事件监听与dialog创建时传入其中
     *
     * @param onDialogItemClickListener item按钮的事件监听，内部包括item按钮的监听方法
     */
    public void setOnDialogItemClickListener(OnDialogItemClickListener onDialogItemClickListener) {
        // With no listener set, doItemClick dismisses the dialog on every click.
        this.onDialogItemClickListener = onDialogItemClickListener;
    }

    /**
     * 为这个dialog关联它的键盘回调事件的设置
     */
    @Override
    public void setOnKeyListener() {
        // D-pad and Enter act only on ACTION_DOWN, so one press and its release move or click
        // once. Back and Escape act on any action. The callback returns false for every key.
        dialog.setOnDialogKeyListener(new BaseDialog.OnDialogKeyListener() {
            @Override
            public boolean OnDialogKeyCallBack(KeyEvent event) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_BACK:
                        // Dismisses before notifying the listener, so the listener sees an already
                        // closed dialog.
                        dialog.dismiss();
                        if (onDialogItemClickListener != null) {
                            onDialogItemClickListener.OnDialogItemClickCallBack(false, dialog.getDataObj(),null);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // Moves focus up one row and stops at row 0. setSelection scrolls the
                            // row into view, and the redraw moves the ll1 highlight.
                            mMyAdapter.selectIndex--;
                            if (mMyAdapter.selectIndex < 0) {
                                mMyAdapter.selectIndex = 0;
                            }
                            listGroupName.setSelection(mMyAdapter.selectIndex);
                            mMyAdapter.notifyDataSetChanged();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // Moves focus down, clamped to the last row at getCount() - 1.
                            mMyAdapter.selectIndex++;
                            if (mMyAdapter.selectIndex >= mMyAdapter.getCount()) {
                                mMyAdapter.selectIndex = mMyAdapter.getCount() - 1;
                            }
                            listGroupName.setSelection(mMyAdapter.selectIndex);
                            mMyAdapter.notifyDataSetChanged();
                        }
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (Tools.isCanClick()) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                // Enter acts on the focused row exactly as a touch on it would,
                                // after the Tools.isCanClick() gate.
                                doItemClick(mMyAdapter.selectIndex);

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
     * Adapter over BuyList.MenuListBean rows; getItem and getSelect treat each row as a
     * DialogListModel to read its check flag. selectIndex is the D-pad focus, starts at 0, and is
     * package-visible so the dialog's key listener changes it directly.
     */
    public static class MyAdapter extends BaseAdapter {
        private List<BuyList.MenuListBean> data;
        private Context context;
        private int itemId;
        int selectIndex = 0;

        public int getSelectIndex() {
            return selectIndex;
        }

        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        public MyAdapter(Context context, List<BuyList.MenuListBean> data, int itemId) {
            this.data = data;
            this.context = context;
            this.itemId = itemId;
            selectIndex = 0;
        }

        /**
         * Collects the checked rows in list order; because of doItemClick's single-check rule this
         * holds zero or one row.
         */
        private List<DialogListModel> getSelect(){
            List<DialogListModel> item = new ArrayList<>();
            for (DialogListModel data:data) {
                if(data.ischeck()){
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Inflates itemId only when no recycled view is given. It caches the child views in a
            // ViewHoder tag so reused rows skip findViewById.
            if (view == null) {
                final ViewHoder hd = new ViewHoder();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(itemId, null);

                // 获取控件对象
                hd.tvmenuName = (TextView) view.findViewById(R.id.tvmenuName);
                hd.tvDazhejia = (TextView) view.findViewById(R.id.tvDazhejia);
                hd.tvmenuInfo = (TextView) view.findViewById(R.id.tvmenuInfo);
                hd.tvYuanjia = (TextView) view.findViewById(R.id.tvYuanjia);
                // setFlags replaces all paint flags with strike-through, which is why the next
                // line turns anti-aliasing back on. Both are set once at inflation and stay on
                // recycled views.
                hd.tvYuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                hd.tvYuanjia.getPaint().setAntiAlias(true);//抗锯齿
                hd.ll1 = (LinearLayout) view.findViewById(R.id.ll1);
                hd.ll2 = (LinearLayout) view.findViewById(R.id.ll2);
                view.setTag(hd);
            }
            ViewHoder hd = (ViewHoder) view.getTag();
            final BuyList.MenuListBean menuListBean = (BuyList.MenuListBean) getItem(i);

            // Recycled views keep their old backgrounds, so both branches set ll1: the focused row
            // gets the round highlight and every other row is cleared.
            if (getSelectIndex() == i) {
                hd.ll1.setBackgroundResource(R.drawable.sc_btn_select_round);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    hd.ll1.setBackground(null);
                } else {
                    hd.ll1.setBackgroundDrawable(null);
                }
            }
            
            // ll2 shows the check state apart from focus, so a row can be focused without being
            // checked.
            if (menuListBean.ischeck()){
                hd.ll2.setBackgroundResource(R.drawable.sc_btn_provi_s);
            }else {
                hd.ll2.setBackgroundResource(R.drawable.sc_btn_provi_n);
            }

            hd.tvmenuName.setText(menuListBean.getMenuName());
            // tvDazhejia shows getMenuMoney and the struck-through tvYuanjia shows getRebateMoney,
            // each prefixed with "￥".
            hd.tvDazhejia.setText("￥"+menuListBean.getMenuMoney());
            hd.tvmenuInfo.setText("彩种："+menuListBean.getLotteryName());
            hd.tvYuanjia.setText("￥"+menuListBean.getRebateMoney());

            return view;
        }

        class ViewHoder {
            LinearLayout ll1;
            LinearLayout ll2;
            TextView tvmenuName;
            TextView tvDazhejia;
            TextView tvmenuInfo;
            TextView tvYuanjia;
        }
    }
}
