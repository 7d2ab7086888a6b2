package unnamed;

import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIQuestionBean;

/**
 * Host of the guess-the-idiom view: a checked answer, and a banner ad task that was opened.
 */
public interface GuessIdiomCallback {

    void onAnswerChecked(GIQuestionBean question, GIAnswerBean answer, boolean lastDraw);

    void onAdTaskFinished(String taskId);
}
