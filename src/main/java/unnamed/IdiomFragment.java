/*
 * Builds the guess-the-idiom view through GuessIdiomPresenter and acts as its host. Each checked
 * answer opens GuessIdiomGoldDialog and loads a question, and closing that dialog requests a
 * question again. A finished ad task asks RewardRequestHandler for the reward, and a successful
 * reply refreshes the view. The presenter and the handler are created in onCreateView and released
 * in onDestroy.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.utils.SpUtils;

/**
 * Guess-the-idiom screen: hosts GuessIdiomView through GuessIdiomPresenter and shows the gold
 * dialog for each checked answer.
 */
public class IdiomFragment extends BaseFragment implements GuessIdiomCallback, RequestCallback {

    private GuessIdiomPresenter presenter;
    private RewardRequestHandler rewardHandler;

    public static IdiomFragment newInstance(boolean hideBack) {
        IdiomFragment fragment = new IdiomFragment();
        Bundle args = new Bundle();
        args.putBoolean("hide_back", hideBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean hideBack = getArguments() != null && getArguments().getBoolean("hide_back", false);
        presenter = new GuessIdiomPresenter(getActivity(), this, hideBack);
        rewardHandler = new RewardRequestHandler(this);
        // The fragment arguments, which hold hide_back, are handed over as the state to restore.
        presenter.onRestoreState(getArguments());
        presenter.show();
        return presenter.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume releases the view and loads a question with false, the same flag
        // onAnswerChecked forwards as lastDraw.
        if (presenter != null) {
            presenter.releaseView();
            presenter.loadQuestion(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.hideProgress();
        }
    }

    @Override
    public void onDestroy() {
        // The pending reward request is cancelled together with the presenter when the fragment
        // goes away.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (rewardHandler != null) {
            rewardHandler.cancelRequest();
        }
        super.onDestroy();
    }

    @Override
    public void onAnswerChecked(GIQuestionBean question, GIAnswerBean answer, boolean lastDraw) {
        // After detaching there is no child fragment manager to show the dialog in.
        if (!isAdded()) {
            return;
        }
        GuessIdiomGoldDialog dialog = GuessIdiomGoldDialog.newInstance();
        // Closing the result dialog brings the next question.
        dialog.setCloseListener(() -> presenter.requestQuestion());
        dialog.showDialog(getChildFragmentManager(), "IdiomFragment", question, answer);
        // The next question loads at once with the check's lastDraw flag, while the dialog is
        // still open.
        presenter.loadQuestion(lastDraw);
    }

    @Override
    public void onAdTaskFinished(String taskId) {
        if (getActivity() != null && rewardHandler != null) {
            // Sends the saved sid and the task id, and the reply comes back to this fragment's
            // onSuccess or onError.
            rewardHandler.requestReward(SpUtils.getString("sid", getActivity()), taskId);
        }
    }

    @Override
    public void onSuccess(String response) {
        if (presenter != null) {
            presenter.refreshView();
        }
    }

    @Override
    public void onError(int code, String msg) {
    }
}
