// Stand-in for JPush's JPushMessage: result of a tag / alias / mobile-number operation.
package cn.jpush.android.api;

public class JPushMessage {
}
