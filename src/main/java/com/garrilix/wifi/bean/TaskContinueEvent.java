/*
 * Carries a task-completion notice made of a type code, a position, and error and unlock flags.
 * The two-argument constructor leaves isUnLock false, and isError stays false unless setError is
 * called.
 */
package com.garrilix.wifi.bean;

/**
 * 描述：完成任务后调用
 */
public class TaskContinueEvent {

    /**
     * Holds one of the type codes; nothing in this class checks that type matches either value.
     */
    public static int TYPE_VIDEO = 1006;
    public static int GUESS_IDIOM = 1007;
    private int position;
    private int type;
    private boolean isError;
    private boolean isUnLock;

    public TaskContinueEvent(int type,int position) {
        this.type = type;
        this.position = position;
    }

    public TaskContinueEvent(int type,int position,boolean isUnLock) {
        this.type = type;
        this.position = position;
        this.isUnLock = isUnLock;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public boolean isError() {
        return isError;
    }

    public boolean isUnLock() {
        return isUnLock;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }


    public void setUnLock(boolean unLock) {
        isUnLock = unLock;
    }
}
