package cn.zallenia.jj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import cn.zallenia.jj.R;
import cn.zallenia.jj.activity.JoinTeamActivity;

/**
 * Lets the user enter the verification code for joining a team.
 * Activities that contain this fragment must implement the
 * {@link JoinTeamVerifyFragment.OnCodeSubmitListener} interface
 * to handle interaction events.
 * Use the {@link JoinTeamVerifyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class JoinTeamVerifyFragment extends BaseFragment {
    private OnCodeSubmitListener listener;
    private EditText codeInput;
    private View nextStepView;

    private String secondParam;
    private String firstParam;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment JoinTeamVerifyFragment.
     */
    public static JoinTeamVerifyFragment newInstance(String param1, String param2) {
        JoinTeamVerifyFragment fragment = new JoinTeamVerifyFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate and changes the host activity's whole window, not just
        // this fragment. Pan mode shifts the window rather than resizing it when the soft keyboard
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_join_team_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((JoinTeamActivity)getActivity()).updateTitle(this);
        codeInput = (EditText) view.findViewById(R.id.code_input);
        // The watcher is added before nextStepView is looked up. That works because it only reads
        // the field on later text changes, by which time the field is assigned.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed as the click handler trims, so a code of only spaces keeps the button
                // disabled.
                if (s.toString().trim().length() > 0) {
                    nextStepView.setClickable(true);
                    nextStepView.setBackgroundColor(getResources().getColor(R.color.title_bg_color));
                } else {
                    nextStepView.setClickable(false);
                    nextStepView.setBackgroundColor(getResources().getColor(R.color.button_grey));
                }
            }
        });
        nextStepView = view.findViewById(R.id.next_step);
        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode(codeInput.getText().toString().trim());
            }
        });
        // The button starts disabled and grey, since the watcher only reacts to edits made after
        // this point.
        nextStepView.setClickable(false);
        nextStepView.setBackgroundColor(getResources().getColor(R.color.button_grey));
    }

    /**
     * With no listener attached, that is before onAttach or after onDetach, the code is dropped
     * with no feedback.
     */
    public void submitCode(String code) {
        if (listener != null) {
            listener.onCodeSubmit(code);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnCodeSubmitListener, or attaching fails at once.
        if (context instanceof OnCodeSubmitListener) {
            listener = (OnCodeSubmitListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Implemented by the hosting activity to receive the entered code.
     */
    public interface OnCodeSubmitListener {
        void onCodeSubmit(String code);
    }
}
