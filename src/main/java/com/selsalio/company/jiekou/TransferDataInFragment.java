/*
 * Callback that passes a message id together with a Bundle of data.
 */
package com.selsalio.company.jiekou;

import android.os.Bundle;

public interface TransferDataInFragment {

	public void transferDataInFragment(int msgId, Bundle bundle);
}
