/*
 * Drives the flow of recording a new pattern. The view reports each finished pattern to
 * onPatternCompleted, along with the first pattern and the current stage. showStage turns the
 * stage it picks into listener calls for the tip text, the display mode, and a retry or finish.
 * The caller keeps the stage and the first pattern; this class only hands a copy of an accepted
 * first pattern out through onCellsSelected. After release, every call does nothing.
 */
package unnamed;

import android.content.Context;

import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of recording a new lock pattern: draw (at least 4 dots), draw again to confirm, then the
 * listener saves it. Each stage sets the tip text and the pattern view's state.
 */
public class LockPresenter {

    /**
     * Fewest dots a first pattern may have; the too-short tip also shows this number.
     */
    private static final int MIN_CELLS = 4;

    private LockPatternListener listener;

    public LockPresenter(Context context, LockPatternListener listener) {
        this.listener = listener;
    }

    public void onPatternCompleted(List<LockPatternView.Cell> pattern, List<LockPatternView.Cell> firstPattern, LockStage stage) {
        if (listener == null || pattern == null) {
            return;
        }
        // List.equals compares the second drawing with the first, so it needs the same dots in the
        // same order; a mismatch stays in ConfirmWrong and can be drawn again.
        if (stage == LockStage.NeedToConfirm || stage == LockStage.ConfirmWrong) {
            showStage(pattern.equals(firstPattern) ? LockStage.ChoiceConfirmed : LockStage.ConfirmWrong);
        } else if (stage == LockStage.Introduction || stage == LockStage.ChoiceTooShort) {
            if (pattern.size() < MIN_CELLS) {
                showStage(LockStage.ChoiceTooShort);
            } else {
                // A copy is handed over, so the listener keeps these cells even if the caller
                // reuses or clears the list it passed in.
                listener.onCellsSelected(new ArrayList<>(pattern));
                showStage(LockStage.NeedToConfirm);
            }
        }
    }

    public void showStage(Object value) {
        // The parameter is an Object, so any value that is not a LockStage is ignored, as is any
        // call after release.
        if (listener == null || !(value instanceof LockStage)) {
            return;
        }
        LockStage stage = (LockStage) value;
        listener.onStageChanged(stage);
        switch (stage) {
            case Introduction:
                listener.onVerifyResult("请绘制解锁图案", true);
                listener.onDisplayModeChanged(false, LockPatternView.DisplayMode.Correct);
                listener.onRetry();
                break;
            case ChoiceTooShort:
                listener.onVerifyResult("至少连接" + MIN_CELLS + "个点，请重试", false);
                listener.onFinish();
                break;
            case NeedToConfirm:
                listener.onVerifyResult("请再次绘制解锁图案", true);
                listener.onRetry();
                break;
            case ConfirmWrong:
                listener.onVerifyResult("两次绘制的图案不一致，请重试", false);
                listener.onFinish();
                break;
            // ChoiceConfirmed only calls onPatternStarted; it sets no tip text and no display
            // mode.
            case ChoiceConfirmed:
                listener.onPatternStarted();
                break;
        }
    }

    public void release() {
        listener = null;
    }
}
