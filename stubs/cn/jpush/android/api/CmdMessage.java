// Stand-in for JPush's CmdMessage: a command result of the push service.
package cn.jpush.android.api;

public class CmdMessage {
}
