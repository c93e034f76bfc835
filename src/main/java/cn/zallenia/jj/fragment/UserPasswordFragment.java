/*
 * Password step of the same flow: the commit button is enabled only while the field holds text, a
 * checkbox switches between masked and plain display, and the FindPassword scene relabels the
 * button. A tap passes the raw password to the host through OnPasswordInteractionListener.
 */
package cn.zallenia.jj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.zallenia.jj.R;

public class UserPasswordFragment extends BaseFragment implements TextWatcher,View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private TextView commitButton;
    private EditText passwordInput;
    private VerifyScene flowType;
    private String paramText;
    private CheckBox seeCheckBox;

    private OnPasswordInteractionListener listener;

    public UserPasswordFragment() {
        // Required empty public constructor
    }

    public interface OnPasswordInteractionListener {
        void onPasswordSubmitted(String password);
    }

    /**
     * The code argument is stored under "param2" and read back into paramText in onCreate.
     */
    public static UserPasswordFragment newInstance(VerifyScene type, String code) {
        UserPasswordFragment fragment = new UserPasswordFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", type);
        args.putString("param2", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            flowType = (VerifyScene) getArguments().getSerializable("param1");
            paramText = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordInput= (EditText) view.findViewById(R.id.password_input);

        commitButton= (TextView) view.findViewById(R.id.password_commit);
        commitButton.setOnClickListener(this);

        passwordInput.addTextChangedListener(this);
        // Starts grey and unclickable; afterTextChanged toggles it on every edit.
        commitButton.setBackgroundResource(R.drawable.button_grey_bg);
        commitButton.setClickable(false);


            seeCheckBox= (CheckBox) view.findViewById(R.id.password_see_able);
            seeCheckBox.setOnCheckedChangeListener(this);

        // Only the label changes between scenes; submission goes through the same path.
        if (flowType==VerifyScene.FindPassword){
                commitButton.setText("完成");
        }

    }

    /**
     * The text is not trimmed or validated here, so spaces are passed through to the listener
     * unchanged.
     */
    public void submitPassword(){

        String password=passwordInput.getText().toString();

        if (listener!=null){
            listener.onPasswordSubmitted(password);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws if the host activity does not implement OnPasswordInteractionListener.
        if (context instanceof OnPasswordInteractionListener) {
            listener = (OnPasswordInteractionListener) context;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.password_commit:
                submitPassword();
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text, including a single space, enables the button.
        if (TextUtils.isEmpty(s)){
            commitButton.setBackgroundResource(R.drawable.button_grey_bg);
            commitButton.setClickable(false);
        }else {
            commitButton.setBackgroundResource(R.drawable.button_yellow_bg);
            commitButton.setClickable(true);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Plain TYPE_CLASS_TEXT shows the characters; adding TYPE_TEXT_VARIATION_PASSWORD masks
        // them again.
        if (isChecked){
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);

        }else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }
    }
}
