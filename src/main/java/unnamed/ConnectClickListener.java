/*
 * In WifiConnStateDialog the state is 0 by default or after success, and 1 after a password
 * failure.
 */
package unnamed;

/**
 * 连接按钮点击回调
 */
public interface ConnectClickListener {
    void onConnectClick(int connect_state);

}
