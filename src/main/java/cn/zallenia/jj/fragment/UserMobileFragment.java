/*
 * Phone-number step of a multi-step flow. The Next button is enabled only while the input is
 * non-empty and the agreement is accepted. In the Register scene the checkbox, its row and the
 * agreement link are wired up. In FindPassword the agreement row is hidden and treated as
 * accepted. On Next the number is trimmed, checked against an 11-digit pattern and handed to the
 * host through OnMobileFragmentInteractionListener.
 */
package cn.zallenia.jj.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.zallenia.jj.R;
import cn.zallenia.jj.activity.WebviewActivity;
import cn.zallenia.jj.util.ToastUtil;

public class UserMobileFragment extends BaseFragment implements TextWatcher,View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private View nextButton;
    /**
     * Requires exactly 11 digits with a leading 1: a 1 followed by ten digits matches, while 10
     * digits or a leading 2 does not.
     */
    private String phonePattern = "^[1][0-9]{10}$";
    private EditText mobileInput;
    private VerifyScene flowType;
    private String paramText;
    private CheckBox  agreementCheckBox;
    private View agreementLayout;

    /**
     * Starts true, so before any checkbox event the button depends only on whether the input is
     * empty.
     */
    boolean agreed=true;
    boolean mobileEmpty=true;
    private OnMobileFragmentInteractionListener listener;

    public UserMobileFragment() {
    }

    public interface OnMobileFragmentInteractionListener {
        void onMobileSubmitted(String account);
    }

    /**
     * The scene chooses which controls onViewCreated wires up; the text argument is kept under
     * "param2".
     */
    public static UserMobileFragment newInstance(VerifyScene type, String param2) {
        UserMobileFragment fragment = new UserMobileFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", type);
        args.putString("param2", param2);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_mobile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextButton = view.findViewById(R.id.register_next_step);
        nextButton.setOnClickListener(this);
        // Disabled before any text is typed; afterTextChanged and onCheckedChanged re-evaluate the
        // state later.
        setNextButtonEnabled(false);
        mobileInput= (EditText) view.findViewById(R.id.mobile_input);
        agreementLayout=view.findViewById(R.id.user_agreement_lay);

        if(flowType==VerifyScene.Register){

            // These views are looked up only in the Register scene, so agreementCheckBox stays
            // null in the other scenes.
            agreementCheckBox= (CheckBox) view.findViewById(R.id.user_agreement_checkBox);
            agreementCheckBox.setOnCheckedChangeListener(this);
            view.findViewById(R.id.user_agreement_btn).setOnClickListener(this);
            agreementLayout.setOnClickListener(this);

        }else if(flowType==VerifyScene.FindPassword) {
            agreementLayout.setVisibility(View.GONE);
            agreed=true;
        }

        mobileInput.addTextChangedListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        agreed=isChecked;
        // Next is enabled only when both conditions hold; unticking disables it even with a number
        // entered.
        setNextButtonEnabled(agreed&&!mobileEmpty);
    }

    private void setNextButtonEnabled(boolean enable){
        if(enable){
            nextButton.setBackgroundResource(R.drawable.button_yellow_bg);
            nextButton.setClickable(true);
        }else {
            nextButton.setBackgroundResource(R.drawable.button_grey_bg);
            nextButton.setClickable(false);
        }
    }

    /**
     * The format check runs only on a tap, so a wrong number still leaves Next enabled and is
     * rejected with a toast.
     */
    public void submitMobile(){
        String mobile=mobileInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)){
            ToastUtil.show(getActivity(),"手机号不能为空");
            return;
        }else if (!mobile.matches(phonePattern)){
            ToastUtil.show(getActivity(),"手机号不正确");
            return;
        }

        if (listener!=null){
            listener.onMobileSubmitted(mobile);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws if the host activity does not implement the listener interface.
        if (context instanceof OnMobileFragmentInteractionListener) {
            listener = (OnMobileFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMobileFragmentInteractionListener");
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
            case R.id.register_next_step:
                submitMobile();
                break;
            case R.id.user_agreement_lay:
                // Tapping the row toggles the checkbox, which triggers onCheckedChanged to update
                // the button.
                agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
                break;
            case R.id.user_agreement_btn:
                // Opens the agreement page in WebviewActivity, passing its address in the "url"
                // extra.
                Intent intent=new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url","http://public.app.example/jj/static/agreement.html");
                startActivity(intent);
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
        // The raw text is tested without trimming, so a lone space enables Next and submitMobile
        // then rejects it as empty.
        if (TextUtils.isEmpty(s)){
            mobileEmpty=true;
        }else {
            mobileEmpty=false;
        }
        setNextButtonEnabled(agreed&&!mobileEmpty);

    }
}
