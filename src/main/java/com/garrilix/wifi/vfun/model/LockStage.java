package com.garrilix.wifi.vfun.model;

/**
 * Steps of drawing a new lock pattern: draw, confirm by drawing it again, done.
 */
public enum LockStage {
    Introduction,
    ChoiceTooShort,
    NeedToConfirm,
    ConfirmWrong,
    ChoiceConfirmed
}
