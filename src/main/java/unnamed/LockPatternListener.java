/*
 * Callbacks for a lock-pattern flow: drawing start and clear, selected cells and their count,
 * stage and display-mode changes, verification results, retry, reset, cancel and finish.
 */
package unnamed;

import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.view.LockPatternView;

import java.util.List;

public interface LockPatternListener {

    void onReset();

    void onClearPattern();

    void onStageChanged(LockStage lockStage);

    void onPatternStarted();

    void onPatternCleared();

    void onCellCount(int cellCount);

    void onVerifyResult(String title, boolean state);

    void onRetry();

    void onCellsSelected(List<LockPatternView.Cell> pattern);

    void onFinish();

    void onDisplayModeChanged(boolean fromCancel, LockPatternView.DisplayMode displayMode);

    void onCancel();
}
