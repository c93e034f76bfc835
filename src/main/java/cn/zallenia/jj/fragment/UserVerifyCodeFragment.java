/*
 * Shows the verification-code entry screen for a mobile number and passes the finished code to the
 * hosting activity. newInstance packs the scene and number into arguments, and onCreate unpacks
 * them. onViewCreated fills the tip with the number and subscribes to the NumberInputView.
 * onInputFinished then forwards the entered code to the listener that onAttach took from the host
 * context.
 */
package cn.zallenia.jj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.widget.NumberInputView;

public class UserVerifyCodeFragment extends BaseFragment implements NumberInputView.InputFinishListener {
    private VerifyScene scene;
    private String mobile;

    private TextView tipView;
    private NumberInputView inputView;


    public UserVerifyCodeFragment() {
    }

    /**
     * The scene goes in as a Serializable under "param1" and the mobile number as a string under
     * "param2"; onCreate reads the same keys, so the two places must stay in step.
     */
    public static UserVerifyCodeFragment newInstance(VerifyScene param1, String param2) {
        UserVerifyCodeFragment fragment = new UserVerifyCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            scene = (VerifyScene) getArguments().getSerializable("param1");
            mobile = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_verify_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipView = (TextView) view.findViewById(R.id.tip2);
        // The mobile number is formatted into the tip string resource; if the fragment was created
        // without arguments, it is null here.
        tipView.setText(getString(R.string.register_verify_code_tip, mobile));

        inputView = (NumberInputView) view.findViewById(R.id.number_input_view);
        inputView.setOnInputFinishListener(this);
    }

    @Override
    public void onInputFinished(String verifyCode) {
        // The listener is null after onDetach, so input that finishes after detaching is dropped.
        if(listener != null){
            listener.onVerifyCodeEntered(verifyCode);
        }
    }

    private OnVerifyCodeListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnVerifyCodeListener; any other host fails at attach
        // time with a RuntimeException.
        if (context instanceof OnVerifyCodeListener) {
            listener = (OnVerifyCodeListener) context;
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

    public interface OnVerifyCodeListener {
        void onVerifyCodeEntered(String verifyCode);
    }

}
