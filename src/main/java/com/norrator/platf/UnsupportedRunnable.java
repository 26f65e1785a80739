/*
 * Runnable that shows a short toast on PfMgr.GContext saying that copying text is not supported.
 */
package com.norrator.platf;

import android.widget.Toast;

class UnsupportedRunnable implements Runnable {
    final PfMgr pfMgr;

    UnsupportedRunnable(PfMgr pfMgr) {
        this.pfMgr = pfMgr;
    }

    @Override
    public void run() {
        Toast.makeText(PfMgr.GContext, "不支持复制文本信息功能", Toast.LENGTH_SHORT).show();
    }
}
