/*
 * Builds and runs a bank-card picker dialog. Builder.creat() inflates the layout and wires the
 * close, help, add-card and backdrop taps. It also attaches a DialogBankListAdapter whose row taps
 * keep a single selected entry and then report the position to the caller's SingleCallback.
 * setData, setTipVisible and refreshSelect work on the adapter and tip view that creat() makes, so
 * they must be called after it. The listeners should be set before the user can tap.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.adapter.DialogBankListAdapter;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.BankSupportDTO;
import com.calvatra.bhl.widget.NoDoubleClickListener;

import java.util.List;

/**
 * Plain Dialog subclass; all content and behaviour are supplied by Builder.
 */
public class UserBankDialog extends Dialog {
    public UserBankDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Used by creat() with the InsuranceTipDialog style.
     */
    public UserBankDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context mContext;
        SingleCallback<Integer> onItemClickListener;
        DialogInterface.OnClickListener onClickListener;
        DialogInterface.OnClickListener onCloseListner;
        PageRouter startActivityController;

        DialogBankListAdapter bankListAdapter;

        private List<BankCardDTO> data;
        List<BankSupportDTO> supportData;
        View tvSupport;

        /**
         * Stays -1 unless a caller sets a position; the adapter reads it once when creat() builds
         * it.
         */
        private int defaultBankPosition = -1;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Refreshes an existing dialog's list in place; bankListAdapter is null until creat()
         * runs, so this needs creat() first.
         */
        public void setData(List<BankCardDTO> data, List<BankSupportDTO> supportData, int defaultBankPosition) {
            this.data = data;
            this.defaultBankPosition = defaultBankPosition;
            this.supportData = supportData;
            bankListAdapter.setData(data, supportData, defaultBankPosition);
            bankListAdapter.notifyChange();
        }

        /**
         * Takes a View visibility constant such as View.VISIBLE or View.GONE; tvSupport is only
         * assigned inside creat().
         */
        public void setTipVisible(int visible) {
            tvSupport.setVisibility(visible);
        }

        /**
         * Only affects the list if called before creat(), since the adapter copies the value at
         * construction; afterwards use setData.
         */
        public Builder setDefaultBankPosition(int position) {
            this.defaultBankPosition = position;
            return this;
        }

        /**
         * 创建自定义view选择框
         */
        public UserBankDialog creat() {
            //获取到LayoutInflater对象
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UserBankDialog dialog = new UserBankDialog(mContext, R.style.InsuranceTipDialog);
            View layout = inflater.inflate(R.layout.dialog_user_bank, null);
            startActivityController = new PageRouter(mContext);
            //关闭银行卡弹框
            layout.findViewById(R.id.dialog_bank_rl_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The close listener is optional and gets which = 0 before the dialog is
                    // dismissed.
                    if (getOnCloseListner() != null) {
                        getOnCloseListner().onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
            //支持银行帮助跳转
            layout.findViewById(R.id.dialog_bank_tv_support).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the bank-support page through the router while the dialog stays open.
                    startActivityController.openPage(BHLPageCodeEnum.BANK_SUPPORT.getName(), null, null, null);
                }
            });
            //添加银行卡
            layout.findViewById(R.id.dialog_bank_tv_add).setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    // Reports the add-card action as which = -1; NoDoubleClickListener drops quick
                    // repeated taps, and setOnClickListener must have been called.
                    getOnClickListener().onClick(dialog, -1);
                }
            });
            // A tap on the outer layout dismisses the dialog without calling the close listener.
            layout.findViewById(R.id.dialog_bank_layout_father).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The empty listener makes the title clickable, so taps on it are consumed there
            // instead of reaching the outer layout and dismissing the dialog.
            layout.findViewById(R.id.dialog_bank_layout_title).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            tvSupport = layout.findViewById(R.id.dialog_bank_layout_support_tip);
            ListView listView = (ListView) layout.findViewById(R.id.dialog_bank_list);

            bankListAdapter = new DialogBankListAdapter(data, mContext, supportData, defaultBankPosition);
            listView.setAdapter(bankListAdapter);
            bankListAdapter.setOnItemClickListner(new SingleCallback<Integer>() {

                @Override
                public void onCallback(Integer position) {
                    int j = position;

                    // Clears every flag and then sets the tapped row, so exactly one row stays
                    // selected. For example, {0:true, 2:false} with a tap on 2 becomes {0:false,
                    // 2:true}; put(j, true) also adds the key if the map lacked it.
                    for (int i : bankListAdapter.getIsSelected().keySet()) {
                        bankListAdapter.getIsSelected().put(i, false);
                    }
                    bankListAdapter.getIsSelected().put(j, true);
                    bankListAdapter.notifyDataSetChanged();
                    // The caller is told only after the list has redrawn; setOnItemClickListener
                    // must have been called.
                    getOnItemClickListener().onCallback(j);
                }
            });

            // The layout was inflated with no parent, so the dialog's content view takes it as its
            // root.
            dialog.setContentView(layout);

            return dialog;

        }

        /**
         *  清除所有银行卡的选中状态
         */
        public void refreshSelect() {
            // Unlike a row tap, this leaves no row selected; keys stay in the map, set to false.
            for (int i : bankListAdapter.getIsSelected().keySet()) {
                bankListAdapter.getIsSelected().put(i, false);
            }
            bankListAdapter.notifyDataSetChanged();
        }

        public SingleCallback<Integer> getOnItemClickListener() {
            return onItemClickListener;
        }

        public void setOnItemClickListener(SingleCallback<Integer> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public DialogInterface.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public DialogInterface.OnClickListener getOnCloseListner() {
            return onCloseListner;
        }

        public void setOnCloseListner(DialogInterface.OnClickListener onCloseListner) {
            this.onCloseListner = onCloseListner;
        }

    }
}
