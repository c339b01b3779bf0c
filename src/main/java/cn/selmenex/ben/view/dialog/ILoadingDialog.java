/*
 * Contract for a loading dialog with show and dismiss calls and a nested timeout callback that
 * receives a message.
 */
package cn.selmenex.ben.view.dialog;

/**
 * 加载dialog
 */
public interface ILoadingDialog {

    void show();

    void show(boolean show);

    void dismiss();

    public interface OnTimeOutListener {
        public void onTimeOut(String message);
    }
}
