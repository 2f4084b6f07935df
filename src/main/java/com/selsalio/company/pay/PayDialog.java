/*
 * Dialog that carries a PayData and a checkPay flag, which dismiss(boolean) records.
 */
package com.selsalio.company.pay;

import android.content.Context;

import com.selsalio.company.dlg.CustomDialog;

public class PayDialog extends CustomDialog {

    public boolean checkPay = true;
    PayData payData;

    public PayData getPayData() {
        return payData;
    }
    public PayDialog(Context context, int layoutid) {
        super(context, layoutid);
    }

    public void setPayData(PayData payData) {
        this.payData = payData;
    }

    /**
     * Any exception from the dialog's own dismiss is swallowed, and checkPay is set either way.
     */
    public void dismiss(boolean checkPay) {
        try {
            super.dismiss();
        } catch (Exception ex) {

        }
        this.checkPay = checkPay;
    }
}
