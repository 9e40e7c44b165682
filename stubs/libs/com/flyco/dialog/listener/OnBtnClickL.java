/*
 * Stand-in for FlycoDialog's button listener (no registry here serves the library), written from
 * RecSetting's calls only.
 */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
